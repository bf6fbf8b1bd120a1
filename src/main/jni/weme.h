/*
 * The native library weme: the parts of it that com.oblalio.jni.main calls.
 * weme.c holds the JNI entry points, push_core.c the push link, md5.c the MD5 digest.
 */
#ifndef WEME_H
#define WEME_H

#include <jni.h>
#include <stddef.h>

/* AES key of the encrypted server calls (jniDDSK); the server stand-in uses the same one. */
#define WEME_DDSK_KEY "wemeStubDdsk2016"

/* md5.c */
typedef struct {
	unsigned int state[4];
	unsigned long long length;	/* bytes hashed so far */
	unsigned char buffer[64];
} weme_md5_ctx;

void weme_md5_init(weme_md5_ctx *ctx);
void weme_md5_update(weme_md5_ctx *ctx, const unsigned char *data, size_t len);
void weme_md5_final(weme_md5_ctx *ctx, unsigned char digest[16]);

/* push_core.c */
int push_core_on_load(JavaVM *vm, JNIEnv *env);
int push_core_start(JNIEnv *env, jclass main_class, const char *host, int port, const char *user,
	const char *did);
int push_core_relogin(const char *user);
void push_core_wake_up(void);
void push_core_reset(void);
void push_core_exit(void);

#endif
