/*
 * Stand-in support shared by the native stand-ins (see ivp2p.c, IVVideoPlayer.c): one worker
 * thread per library that delivers callbacks to Java objects in the order they were posted, the
 * way the real libraries call back from their own threads.
 */
#ifndef JNI_QUEUE_H
#define JNI_QUEUE_H

#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct callback {
    jobject target;          /* global reference, released after the call */
    const char *method;      /* "(II)V" with two ints, or "(Ljava/lang/String;I)V" when text != NULL,
                                or snapshotCallback "([BIII)V": a blank RGBA frame of a x b */
    int a;
    int b;
    char *text;
    struct callback *next;
} callback;

static JavaVM *q_vm = NULL;
static pthread_mutex_t q_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t q_cond = PTHREAD_COND_INITIALIZER;
static callback *q_head = NULL, *q_tail = NULL;
static int q_started = 0;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) reserved;
    q_vm = vm;
    return JNI_VERSION_1_6;
}

static void *q_worker(void *arg)
{
    JNIEnv *env;
    (void) arg;
    (*q_vm)->AttachCurrentThreadAsDaemon(q_vm, (void **) &env, NULL);
    for (;;) {
        callback *c;
        pthread_mutex_lock(&q_lock);
        while (q_head == NULL)
            pthread_cond_wait(&q_cond, &q_lock);
        c = q_head;
        q_head = c->next;
        if (q_head == NULL)
            q_tail = NULL;
        pthread_mutex_unlock(&q_lock);

        usleep(20000); /* the device answers a moment later, never inside the caller's call */
        jclass cls = (*env)->GetObjectClass(env, c->target);
        if (strcmp(c->method, "snapshotCallback") == 0) {
            jmethodID m = (*env)->GetMethodID(env, cls, c->method, "([BIII)V");
            jbyteArray frame = (*env)->NewByteArray(env, c->a * c->b * 4);
            if (m != NULL)
                (*env)->CallVoidMethod(env, c->target, m, frame, c->a, c->b, 1);
            (*env)->DeleteLocalRef(env, frame);
        } else if (c->text != NULL) {
            jmethodID m = (*env)->GetMethodID(env, cls, c->method, "(Ljava/lang/String;I)V");
            jstring s = (*env)->NewStringUTF(env, c->text);
            if (m != NULL)
                (*env)->CallVoidMethod(env, c->target, m, s, c->a);
            (*env)->DeleteLocalRef(env, s);
        } else {
            jmethodID m = (*env)->GetMethodID(env, cls, c->method, "(II)V");
            if (m != NULL)
                (*env)->CallVoidMethod(env, c->target, m, c->a, c->b);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteGlobalRef(env, c->target);
        free(c->text);
        free(c);
    }
    return NULL;
}

/* Queues target.method(a, b), or target.method(text, a) when text is not NULL
 * (snapshotCallback: a blank RGBA frame of a x b). */
static void q_post(JNIEnv *env, jobject target, const char *method, int a, int b, const char *text)
{
    callback *c = calloc(1, sizeof(callback));
    c->target = (*env)->NewGlobalRef(env, target);
    c->method = method;
    c->a = a;
    c->b = b;
    c->text = text ? strdup(text) : NULL;
    pthread_mutex_lock(&q_lock);
    if (!q_started) {
        pthread_t t;
        pthread_create(&t, NULL, q_worker, NULL);
        pthread_detach(t);
        q_started = 1;
    }
    if (q_tail)
        q_tail->next = c;
    else
        q_head = c;
    q_tail = c;
    pthread_cond_signal(&q_cond);
    pthread_mutex_unlock(&q_lock);
}

/* Copies a Java string into buf (empty for null). */
static void q_copy(JNIEnv *env, jstring s, char *buf, size_t size)
{
    buf[0] = 0;
    if (s == NULL)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    strncpy(buf, c, size - 1);
    buf[size - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

#endif
