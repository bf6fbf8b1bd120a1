package com.oblalio.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.StubServer;

/**
 * Runs a test under Robolectric with the server stand-in (stubs/server) started once for the whole
 * JVM. The stand-in's classes, and org.json that its API hands out, stay outside Robolectric's
 * sandbox class loader, so every sandbox and the test code see one server and one store.
 * Use: {@code @RunWith(AppTestRunner.class)}.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			StubServer.start();
		} catch (IllegalStateException e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubs.server.")
				.doNotAcquirePackage("org.json.")
				// the app is written against httpclient 4.5; android-all holds older copies of a few of its classes
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
