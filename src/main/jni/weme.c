/*
 * The native library weme: the JNI entry points of com.oblalio.jni.main that the app calls.
 * The push link lives in push_core.c; the others are small enough to sit here.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "weme.h"

static char *dup_jstring(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;

	if (s == NULL)
		return strdup("");
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	if (utf == NULL)
		return strdup("");
	copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;

	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	if (push_core_on_load(vm, env) != 0)
		return JNI_ERR;
	return JNI_VERSION_1_6;
}

/* The AES key of the encrypted server calls. */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniDDSK(JNIEnv *env, jclass clazz, jobject ctx)
{
	(void)clazz;
	(void)ctx;
	return (*env)->NewStringUTF(env, WEME_DDSK_KEY);
}

/* MD5 of a file's bytes as 32 lower-case hex digits; "" when the file cannot be read. */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniMd5ForFile(JNIEnv *env, jclass clazz, jstring jpath)
{
	char *path = dup_jstring(env, jpath);
	unsigned char buf[8192], digest[16];
	char hex[33];
	weme_md5_ctx ctx;
	size_t n;
	FILE *f;
	int i;

	(void)clazz;
	f = path[0] ? fopen(path, "rb") : NULL;
	free(path);
	if (f == NULL)
		return (*env)->NewStringUTF(env, "");
	weme_md5_init(&ctx);
	while ((n = fread(buf, 1, sizeof(buf), f)) > 0)
		weme_md5_update(&ctx, buf, n);
	if (ferror(f)) {
		fclose(f);
		return (*env)->NewStringUTF(env, "");
	}
	fclose(f);
	weme_md5_final(&ctx, digest);
	for (i = 0; i < 16; i++)
		sprintf(hex + i * 2, "%02x", digest[i]);
	return (*env)->NewStringUTF(env, hex);
}

/*
 * Joins the parts of a download: "<base>*" names base0, base1, ... (up to the first missing one),
 * written one after another into the target file. Answers "ok" or an error text.
 */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniFileCombinSmallToBig(JNIEnv *env, jclass clazz,
	jstring jpattern, jstring jtarget)
{
	char *pattern = dup_jstring(env, jpattern);
	char *target = dup_jstring(env, jtarget);
	char result[128] = "ok";
	unsigned char buf[65536];
	size_t len = strlen(pattern), n;
	char *part;
	FILE *out, *in;
	int count = 0;

	(void)clazz;
	if (len > 0 && pattern[len - 1] == '*')
		pattern[--len] = '\0';
	part = malloc(len + 24);
	out = (len > 0 && target[0]) ? fopen(target, "wb") : NULL;
	if (part == NULL || out == NULL) {
		snprintf(result, sizeof(result), "error: cannot open target");
	} else {
		for (;;) {
			snprintf(part, len + 24, "%s%d", pattern, count);
			in = fopen(part, "rb");
			if (in == NULL)
				break;
			while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
				if (fwrite(buf, 1, n, out) != n) {
					snprintf(result, sizeof(result), "error: write failed at part %d", count);
					break;
				}
			}
			fclose(in);
			if (strcmp(result, "ok") != 0)
				break;
			count++;
		}
		if (fclose(out) != 0 && strcmp(result, "ok") == 0)
			snprintf(result, sizeof(result), "error: write failed");
		out = NULL;
		if (count == 0 && strcmp(result, "ok") == 0)
			snprintf(result, sizeof(result), "error: no part 0");
	}
	if (out != NULL)
		fclose(out);
	free(part);
	free(pattern);
	free(target);
	return (*env)->NewStringUTF(env, result);
}

/*
 * The disk cache of decoded bitmaps (comm.bitmap.cache.c_bmp_cache_c_native_in_disk): the file at path
 * holds the width and height (two native ints) and then the pixel bytes as Java copied them out.
 * Answers "ok" or an error text.
 */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniBitmapSaveToDisk(JNIEnv *env, jclass clazz,
	jstring jpath, jint width, jint height, jbyteArray jdata)
{
	char *path = dup_jstring(env, jpath);
	jsize len = (*env)->GetArrayLength(env, jdata);
	jbyte *data = (*env)->GetByteArrayElements(env, jdata, NULL);
	int wh[2] = { width, height };
	FILE *f = (path[0] && data != NULL) ? fopen(path, "wb") : NULL;
	int ok = f != NULL && fwrite(wh, sizeof(wh), 1, f) == 1 && fwrite(data, 1, len, f) == (size_t)len;

	(void)clazz;
	if (f != NULL && fclose(f) != 0)
		ok = 0;
	if (f != NULL && !ok)
		remove(path);
	if (data != NULL)
		(*env)->ReleaseByteArrayElements(env, jdata, data, JNI_ABORT);
	free(path);
	return (*env)->NewStringUTF(env, ok ? "ok" : "error: cannot write the bitmap");
}

/* The pixel bytes that jniBitmapSaveToDisk stored at path; an empty array when there are none. */
JNIEXPORT jbyteArray JNICALL Java_com_oblalio_jni_main_jniBitmapGetFromDisk(JNIEnv *env, jclass clazz,
	jstring jpath)
{
	char *path = dup_jstring(env, jpath);
	FILE *f = path[0] ? fopen(path, "rb") : NULL;
	long size = -1;
	char *buf = NULL;
	jbyteArray result;

	(void)clazz;
	free(path);
	/* the pixels follow the width and height */
	if (f != NULL && fseek(f, 0, SEEK_END) == 0 && (size = ftell(f) - 2 * (long)sizeof(int)) >= 0
		&& fseek(f, 2 * sizeof(int), SEEK_SET) == 0 && (buf = malloc(size + 1)) != NULL
		&& fread(buf, 1, size, f) != (size_t)size) {
		free(buf);
		buf = NULL;
	}
	if (f != NULL)
		fclose(f);
	result = (*env)->NewByteArray(env, buf != NULL ? (jsize)size : 0);
	if (result != NULL && buf != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, (jsize)size, (jbyte *)buf);
	free(buf);
	return result;
}

/*
 * Starts the push link: host and port of the push server (1100/1121), the user to log in, the
 * application context and the app's process-control directory (neither is needed here: Java keeps
 * the context) and the device id.
 */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniIni(JNIEnv *env, jclass clazz, jstring jhost,
	jstring jport, jstring juser, jobject ctx, jstring jdid, jstring jdir)
{
	char *host = dup_jstring(env, jhost);
	char *port = dup_jstring(env, jport);
	char *user = dup_jstring(env, juser);
	char *did = dup_jstring(env, jdid);
	int rc;

	(void)ctx;
	(void)jdir;
	rc = push_core_start(env, clazz, host, atoi(port), user, did);
	free(host);
	free(port);
	free(user);
	free(did);
	return (*env)->NewStringUTF(env, rc == 0 ? "ok" : "error");
}

/* Logs another (or the same) user in on the push link; restarts a link that jniExit ended. */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniReLogin(JNIEnv *env, jclass clazz, jstring juser)
{
	char *user = dup_jstring(env, juser);
	int rc = push_core_relogin(user);

	(void)clazz;
	free(user);
	return (*env)->NewStringUTF(env, rc == 0 ? "ok" : "error");
}

/* Sends a heartbeat now (or retries the connection at once when it is down). */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniCpuWakeUp(JNIEnv *env, jclass clazz)
{
	(void)clazz;
	push_core_wake_up();
	return (*env)->NewStringUTF(env, "ok");
}

/* Drops the connection and connects again. */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniResetConnection(JNIEnv *env, jclass clazz)
{
	(void)clazz;
	push_core_reset();
	return (*env)->NewStringUTF(env, "ok");
}

/* Ends the push link and its thread. */
JNIEXPORT jstring JNICALL Java_com_oblalio_jni_main_jniExit(JNIEnv *env, jclass clazz)
{
	(void)clazz;
	push_core_exit();
	return (*env)->NewStringUTF(env, "ok");
}
