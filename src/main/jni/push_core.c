/*
 * The push link of the native core. One thread keeps a TCP connection to the push server that
 * 1100/1121 names, logs the user in, keeps the link alive and hands what arrives to Java.
 *
 * Wire protocol (lines of UTF-8 text, each ending in "\n"):
 *   core -> server   "LOGIN <user_id> <device_id>"   log a user in (again) on this connection
 *                    "PING"                          heartbeat
 *   server -> core   "OK <user_id>"                  the user is logged in
 *                    "NO <reason>"                   login refused
 *                    "PONG"                          heartbeat answer
 *                    "P <packet>"                    one packet: JSON {cmd, content, user_id} on one line
 * Packets that arrive in one read are joined by "1_2_3_4" and passed to
 * main.receive_network_data; the link state goes to main.notify_current_jni_socket_network_status
 * ("ok" once logged in, "connecting" when the link is down).
 */
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>
#include "weme.h"

#define PING_INTERVAL_MS 30000
#define DEAD_AFTER_MS 75000
#define RETRY_MS 2000
#define CONNECT_TIMEOUT_MS 5000
#define READ_BUFFER 262144
#define PACKET_SEPARATOR "1_2_3_4"

static JavaVM *g_vm;
/* com.oblalio.jni.main as the app's class loader sees it, taken on a Java thread */
static jclass g_main;
static jmethodID g_receive;
static jmethodID g_status;
static jclass g_string;
static jmethodID g_string_init;
static jobject g_utf8;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_host[256];
static int g_port;
static char g_user[128];
static char g_did[128];
static int g_configured;	/* jniIni has given host and port */
static int g_alive;		/* a core thread runs */
static int g_stop, g_wake, g_reset, g_relogin;
static int g_pipe[2] = { -1, -1 };	/* wakes the core thread out of poll */

static long long now_ms(void)
{
	struct timespec ts;

	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void poke(void)
{
	ssize_t rc;

	if (g_pipe[1] >= 0) {
		rc = write(g_pipe[1], "x", 1);
		(void)rc;
	}
}

static void drain(void)
{
	char b[64];

	while (read(g_pipe[0], b, sizeof(b)) > 0)
		;
}

/* Waits up to ms, or less when another thread pokes the core. */
static void wait_ms(int ms)
{
	struct pollfd p = { g_pipe[0], POLLIN, 0 };

	if (poll(&p, 1, ms) > 0)
		drain();
}

static void copy_token(char *dst, size_t size, const char *src)
{
	size_t i;

	for (i = 0; src[i] && i + 1 < size; i++)
		dst[i] = (src[i] == ' ' || src[i] == '\t' || src[i] == '\r' || src[i] == '\n') ? '_' : src[i];
	dst[i] = '\0';
}

static void bind_main(JNIEnv *env, jclass cls)
{
	if (g_main != NULL || cls == NULL)
		return;
	g_receive = (*env)->GetStaticMethodID(env, cls, "receive_network_data", "(Ljava/lang/String;)Ljava/lang/String;");
	g_status = (*env)->GetStaticMethodID(env, cls, "notify_current_jni_socket_network_status",
		"(Ljava/lang/String;)Ljava/lang/String;");
	if (g_receive == NULL || g_status == NULL) {
		(*env)->ExceptionClear(env);
		g_receive = g_status = NULL;
		return;
	}
	g_main = (*env)->NewGlobalRef(env, cls);
}

int push_core_on_load(JavaVM *vm, JNIEnv *env)
{
	jclass cls;
	jstring utf8;

	g_vm = vm;
	cls = (*env)->FindClass(env, "java/lang/String");
	if (cls == NULL)
		return -1;
	g_string = (*env)->NewGlobalRef(env, cls);
	g_string_init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	utf8 = (*env)->NewStringUTF(env, "UTF-8");
	g_utf8 = (*env)->NewGlobalRef(env, utf8);
	(*env)->DeleteLocalRef(env, utf8);
	(*env)->DeleteLocalRef(env, cls);
	if (g_string_init == NULL)
		return -1;
	/* loadLibrary was called from main's static block, so its loader finds main here */
	cls = (*env)->FindClass(env, "com/oblalio/jni/main");
	if (cls != NULL) {
		bind_main(env, cls);
		(*env)->DeleteLocalRef(env, cls);
	} else {
		(*env)->ExceptionClear(env);
	}
	if (pipe(g_pipe) != 0)
		return -1;
	fcntl(g_pipe[0], F_SETFL, O_NONBLOCK);
	fcntl(g_pipe[1], F_SETFL, O_NONBLOCK);
	fcntl(g_pipe[0], F_SETFD, FD_CLOEXEC);
	fcntl(g_pipe[1], F_SETFD, FD_CLOEXEC);
	return 0;
}

static void call_status(JNIEnv *env, int ok)
{
	jstring s = (*env)->NewStringUTF(env, ok ? "ok" : "connecting");
	jobject r = (*env)->CallStaticObjectMethod(env, g_main, g_status, s);

	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	if (r != NULL)
		(*env)->DeleteLocalRef(env, r);
	(*env)->DeleteLocalRef(env, s);
}

/* Tells Java when the link state changes. */
static void report(JNIEnv *env, int *reported, int ok)
{
	if (*reported == ok)
		return;
	*reported = ok;
	call_status(env, ok);
}

static void call_receive(JNIEnv *env, const char *data, size_t len)
{
	jbyteArray bytes = (*env)->NewByteArray(env, (jsize)len);
	jobject s, r;

	if (bytes == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
	s = (*env)->NewObject(env, g_string, g_string_init, bytes, g_utf8);
	(*env)->DeleteLocalRef(env, bytes);
	if (s == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	r = (*env)->CallStaticObjectMethod(env, g_main, g_receive, s);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	if (r != NULL)
		(*env)->DeleteLocalRef(env, r);
	(*env)->DeleteLocalRef(env, s);
}

static int connect_to(const char *host, int port)
{
	struct addrinfo hints, *res = NULL, *ai;
	char service[16];
	int fd = -1;

	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof(service), "%d", port);
	if (host[0] == '\0' || port <= 0 || getaddrinfo(host, service, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		struct pollfd p;
		struct timeval tv = { 5, 0 };
		int err = 0, flags;
		socklen_t elen = sizeof(err);

		fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC, ai->ai_protocol);
		if (fd < 0)
			continue;
		flags = fcntl(fd, F_GETFL);
		fcntl(fd, F_SETFL, flags | O_NONBLOCK);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
			if (errno != EINPROGRESS) {
				close(fd);
				fd = -1;
				continue;
			}
			p.fd = fd;
			p.events = POLLOUT;
			p.revents = 0;
			if (poll(&p, 1, CONNECT_TIMEOUT_MS) <= 0
				|| getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &elen) != 0 || err != 0) {
				close(fd);
				fd = -1;
				continue;
			}
		}
		fcntl(fd, F_SETFL, flags);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
		break;
	}
	freeaddrinfo(res);
	return fd;
}

static int send_text(int fd, const char *text)
{
	size_t len = strlen(text), done = 0;
	ssize_t n;

	while (done < len) {
		n = send(fd, text + done, len - done, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR)
			continue;
		if (n <= 0)
			return -1;
		done += (size_t)n;
	}
	return 0;
}

static int send_login(int fd, const char *user, const char *did)
{
	char line[300];

	snprintf(line, sizeof(line), "LOGIN %s %s\n", user, did[0] ? did : "-");
	return send_text(fd, line);
}

/*
 * Handles the complete lines in buf and keeps a trailing partial line there. Packets go to Java
 * as one batch.
 */
static void handle_lines(JNIEnv *env, char *buf, size_t *blen, int *reported)
{
	char *batch = NULL, *start = buf, *nl;
	size_t batch_len = 0, rest;

	while ((nl = memchr(start, '\n', (size_t)(buf + *blen - start))) != NULL) {
		*nl = '\0';
		if (nl > start && nl[-1] == '\r')
			nl[-1] = '\0';
		if (strncmp(start, "OK", 2) == 0) {
			report(env, reported, 1);
		} else if (strncmp(start, "P ", 2) == 0) {
			size_t plen = strlen(start + 2);
			char *grown = realloc(batch, batch_len + plen + sizeof(PACKET_SEPARATOR) + 1);

			if (grown != NULL) {
				batch = grown;
				if (batch_len > 0) {
					memcpy(batch + batch_len, PACKET_SEPARATOR, sizeof(PACKET_SEPARATOR) - 1);
					batch_len += sizeof(PACKET_SEPARATOR) - 1;
				}
				memcpy(batch + batch_len, start + 2, plen);
				batch_len += plen;
			}
		}
		start = nl + 1;
	}
	rest = (size_t)(buf + *blen - start);
	memmove(buf, start, rest);
	*blen = rest;
	if (batch != NULL) {
		call_receive(env, batch, batch_len);
		free(batch);
	}
}

static void *core_thread(void *arg)
{
	JavaVMAttachArgs attach = { JNI_VERSION_1_6, "weme-push", NULL };
	JNIEnv *env = NULL;
	char host[256], user[128], did[128];
	char *buf = malloc(READ_BUFFER);
	int port, reported = -1;

	(void)arg;
	if (buf == NULL || (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &attach) != JNI_OK) {
		pthread_mutex_lock(&g_lock);
		g_alive = 0;
		pthread_mutex_unlock(&g_lock);
		free(buf);
		return NULL;
	}
	for (;;) {
		long long last_rx, last_ping;
		size_t blen = 0;
		int fd, again_now = 0;

		pthread_mutex_lock(&g_lock);
		if (g_stop) {
			g_alive = 0;
			pthread_mutex_unlock(&g_lock);
			break;
		}
		strcpy(host, g_host);
		port = g_port;
		strcpy(user, g_user);
		strcpy(did, g_did);
		g_reset = g_relogin = g_wake = 0;
		pthread_mutex_unlock(&g_lock);

		fd = connect_to(host, port);
		if (fd < 0) {
			report(env, &reported, 0);
			wait_ms(RETRY_MS);
			continue;
		}
		if (user[0] && send_login(fd, user, did) != 0) {
			close(fd);
			report(env, &reported, 0);
			wait_ms(RETRY_MS);
			continue;
		}
		last_rx = last_ping = now_ms();
		for (;;) {
			struct pollfd p[2] = { { fd, POLLIN, 0 }, { g_pipe[0], POLLIN, 0 } };
			int n = poll(p, 2, 1000), stop, reset, wake, relogin;
			long long t;

			if (n < 0 && errno != EINTR)
				break;
			if (n > 0 && p[1].revents)
				drain();
			pthread_mutex_lock(&g_lock);
			stop = g_stop;
			reset = g_reset;
			wake = g_wake;
			relogin = g_relogin;
			g_wake = g_relogin = 0;
			strcpy(user, g_user);
			pthread_mutex_unlock(&g_lock);
			if (stop || reset) {
				again_now = 1;
				break;
			}
			if (relogin && user[0] && send_login(fd, user, did) != 0)
				break;
			t = now_ms();
			if (wake || t - last_ping >= PING_INTERVAL_MS) {
				if (send_text(fd, "PING\n") != 0)
					break;
				last_ping = t;
			}
			if (t - last_rx > DEAD_AFTER_MS)
				break;
			if (n > 0 && (p[0].revents & (POLLIN | POLLHUP | POLLERR))) {
				ssize_t r = recv(fd, buf + blen, READ_BUFFER - 1 - blen, 0);

				if (r < 0 && (errno == EINTR || errno == EAGAIN))
					continue;
				if (r <= 0)
					break;
				blen += (size_t)r;
				last_rx = now_ms();
				handle_lines(env, buf, &blen, &reported);
				if (blen >= READ_BUFFER - 1)
					blen = 0;	/* a line longer than the buffer is dropped */
			}
		}
		close(fd);
		report(env, &reported, 0);
		if (!again_now)
			wait_ms(RETRY_MS);
	}
	free(buf);
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

/* Called with g_lock held. */
static int start_thread_locked(void)
{
	pthread_attr_t attr;
	pthread_t thread;
	int rc;

	g_stop = 0;
	if (g_alive) {
		g_reset = 1;
		return 0;
	}
	g_reset = g_wake = g_relogin = 0;
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	rc = pthread_create(&thread, &attr, core_thread, NULL);
	pthread_attr_destroy(&attr);
	if (rc == 0)
		g_alive = 1;
	return rc == 0 ? 0 : -1;
}

int push_core_start(JNIEnv *env, jclass main_class, const char *host, int port, const char *user,
	const char *did)
{
	int rc;

	bind_main(env, main_class);
	if (g_main == NULL || g_pipe[0] < 0)
		return -1;
	pthread_mutex_lock(&g_lock);
	snprintf(g_host, sizeof(g_host), "%s", host);
	g_port = port;
	copy_token(g_user, sizeof(g_user), user);
	copy_token(g_did, sizeof(g_did), did);
	g_configured = 1;
	rc = start_thread_locked();
	pthread_mutex_unlock(&g_lock);
	poke();
	return rc;
}

int push_core_relogin(const char *user)
{
	int rc = 0;

	pthread_mutex_lock(&g_lock);
	copy_token(g_user, sizeof(g_user), user);
	if (!g_configured) {
		rc = -1;
	} else if (g_alive && !g_stop) {
		g_relogin = 1;
	} else {
		rc = start_thread_locked();
	}
	pthread_mutex_unlock(&g_lock);
	poke();
	return rc;
}

void push_core_wake_up(void)
{
	pthread_mutex_lock(&g_lock);
	g_wake = 1;
	pthread_mutex_unlock(&g_lock);
	poke();
}

void push_core_reset(void)
{
	pthread_mutex_lock(&g_lock);
	g_reset = 1;
	pthread_mutex_unlock(&g_lock);
	poke();
}

void push_core_exit(void)
{
	pthread_mutex_lock(&g_lock);
	g_stop = 1;
	pthread_mutex_unlock(&g_lock);
	poke();
}
