/*
 * Stand-in for the native RTSP player library "IVVideoPlayer" behind
 * com.welriro.ivvideoplayer.IVVideoPlayer. It keeps the player's status (IVVideoPlayer.Status),
 * opens a URL and reports EVENT_OPEN, EVENT_PLAY, EVENT_PAUSE and EVENT_STOP through the Java
 * object's updateStatusCallBack(event, status), from a worker thread. It renders nothing and
 * decodes no frames, so EVENT_RENDERING_STARTED never comes; an opened stream has the size
 * STREAM_WIDTH x STREAM_HEIGHT, and a snapshot of a playing stream is a blank (black) RGBA frame
 * of that size, handed to snapshotCallback(frame, width, height, format).
 */
#include "jni_queue.h"

enum { EVENT_OPEN = 0, EVENT_PLAY = 1, EVENT_PAUSE = 2, EVENT_STOP = 3 };
enum { ST_IDLE = 0, ST_INIT = 1, ST_OPEN = 2, ST_PLAY = 3, ST_PAUSE = 4, ST_STOP = 5 };
enum { S_OK = 0, E_FAIL = -1 };
enum { STREAM_WIDTH = 640, STREAM_HEIGHT = 360 };

typedef struct {
    jobject self;
    int status;
    char url[1024];
    double seek;
    int view_width;
    int view_height;
    int aspect;
    int fps;
    int mute;
} player;

#define P(p) ((player *) (intptr_t) (p))
#define FN(name) Java_com_welriro_ivvideoplayer_IVVideoPlayer_##name

static void report(JNIEnv *env, player *p, int event, int status)
{
    q_post(env, p->self, "updateStatusCallBack", event, status, NULL);
}

JNIEXPORT jlong JNICALL FN(nativeCreatePlayer)(JNIEnv *env, jobject thiz)
{
    player *p = calloc(1, sizeof(player));
    p->self = (*env)->NewGlobalRef(env, thiz);
    p->status = ST_IDLE;
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL FN(nativeDestroyPlayer)(JNIEnv *env, jobject thiz, jlong h)
{
    if (P(h) == NULL)
        return;
    (*env)->DeleteGlobalRef(env, P(h)->self);
    free(P(h));
}

JNIEXPORT jint JNICALL FN(nativeInit)(JNIEnv *env, jobject thiz, jlong h, jobject settings)
{
    if (P(h) == NULL)
        return E_FAIL;
    P(h)->status = ST_INIT;
    P(h)->url[0] = 0;
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeOpen)(JNIEnv *env, jobject thiz, jlong h, jstring url)
{
    player *p = P(h);
    if (p == NULL || p->status != ST_INIT)
        return E_FAIL;
    q_copy(env, url, p->url, sizeof p->url);
    if (strncmp(p->url, "rtsp://", 7) != 0) {
        report(env, p, EVENT_OPEN, E_FAIL);
        return S_OK;
    }
    p->status = ST_OPEN;
    report(env, p, EVENT_OPEN, S_OK);
    return S_OK;
}

static jint play(JNIEnv *env, player *p)
{
    if (p == NULL || (p->status != ST_OPEN && p->status != ST_PAUSE && p->status != ST_PLAY))
        return E_FAIL;
    p->status = ST_PLAY;
    report(env, p, EVENT_PLAY, S_OK);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativePlay)(JNIEnv *env, jobject thiz, jlong h)
{
    return play(env, P(h));
}

JNIEXPORT jint JNICALL FN(nativeResume)(JNIEnv *env, jobject thiz, jlong h)
{
    return play(env, P(h));
}

JNIEXPORT jint JNICALL FN(nativePause)(JNIEnv *env, jobject thiz, jlong h)
{
    player *p = P(h);
    if (p == NULL || p->status != ST_PLAY)
        return E_FAIL;
    p->status = ST_PAUSE;
    report(env, p, EVENT_PAUSE, S_OK);
    return S_OK;
}

JNIEXPORT void JNICALL FN(nativeStop)(JNIEnv *env, jobject thiz, jlong h)
{
    player *p = P(h);
    if (p == NULL || p->status == ST_IDLE || p->status == ST_STOP)
        return;
    p->status = ST_STOP;
    report(env, p, EVENT_STOP, S_OK);
}

JNIEXPORT void JNICALL FN(nativeSetSessionKey)(JNIEnv *env, jobject thiz, jlong h, jstring s) {}
JNIEXPORT void JNICALL FN(nativeSetSessionSecret)(JNIEnv *env, jobject thiz, jlong h, jstring s) {}
JNIEXPORT void JNICALL FN(nativeSetPartnerId)(JNIEnv *env, jobject thiz, jlong h, jstring s) {}
JNIEXPORT void JNICALL FN(nativeSetLocalId)(JNIEnv *env, jobject thiz, jlong h, jstring s) {}

JNIEXPORT jint JNICALL FN(nativeSetSeekStartTime)(JNIEnv *env, jobject thiz, jlong h, jdouble start)
{
    if (P(h) == NULL)
        return E_FAIL;
    P(h)->seek = start;
    return S_OK;
}

JNIEXPORT jdouble JNICALL FN(nativeGetPlayBackDuration)(JNIEnv *env, jobject thiz, jlong h) { return 0; }

JNIEXPORT jdouble JNICALL FN(nativeGetPlayBackCurrentTimestamp)(JNIEnv *env, jobject thiz, jlong h)
{
    return P(h) ? P(h)->seek : 0;
}

JNIEXPORT jdouble JNICALL FN(nativeGetAudioBitRate)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetVideoBitRate)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT void JNICALL FN(nativeSetSurface)(JNIEnv *env, jobject thiz, jlong h, jobject surface) {}

JNIEXPORT jint JNICALL FN(nativeOnScreenshot)(JNIEnv *env, jobject thiz, jlong h)
{
    player *p = P(h);
    if (p == NULL || p->status != ST_PLAY)
        return E_FAIL;
    q_post(env, p->self, "snapshotCallback", STREAM_WIDTH, STREAM_HEIGHT, NULL);
    return S_OK;
}

JNIEXPORT void JNICALL FN(nativeOnSurfaceChange)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT void JNICALL FN(nativeOnStart)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT void JNICALL FN(nativeOnResume)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT void JNICALL FN(nativeOnPause)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT void JNICALL FN(nativeOnStop)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT jint JNICALL FN(nativeGetAudioVideoDiff)(JNIEnv *env, jobject thiz, jlong h) { return 0; }

JNIEXPORT jint JNICALL FN(nativeGetStatus)(JNIEnv *env, jobject thiz, jlong h)
{
    return P(h) ? P(h)->status : ST_IDLE;
}

static int opened(player *p)
{
    return p != NULL && (p->status == ST_OPEN || p->status == ST_PLAY || p->status == ST_PAUSE);
}

JNIEXPORT jint JNICALL FN(nativeGetStreamWidth)(JNIEnv *env, jobject thiz, jlong h) { return opened(P(h)) ? STREAM_WIDTH : 0; }
JNIEXPORT jint JNICALL FN(nativeGetStreamHeight)(JNIEnv *env, jobject thiz, jlong h) { return opened(P(h)) ? STREAM_HEIGHT : 0; }

JNIEXPORT void JNICALL FN(nativeSetViewSize)(JNIEnv *env, jobject thiz, jlong h, jint width, jint height)
{
    if (P(h) == NULL)
        return;
    P(h)->view_width = width;
    P(h)->view_height = height;
}

JNIEXPORT jdouble JNICALL FN(nativeGetAudioFPS)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetVideoFPS)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetVideoRenderFPS)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetAudioRenderFPS)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetAvgAudioDecodeTime)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL FN(nativeGetAvgVideoDecodeTime)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAudioPacketLossCount)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetVideoPacketLossCount)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT void JNICALL FN(nativeGetRawAudioData)(JNIEnv *env, jobject thiz, jlong h, jboolean enable) {}
JNIEXPORT jint JNICALL FN(nativeGetAudioChannels)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
JNIEXPORT jint JNICALL FN(nativeGetAudioSamplerate)(JNIEnv *env, jobject thiz, jlong h) { return 0; }
/* IVVideoPlayer.Codec.CODEC_UNKNOWN: no stream has been decoded */
JNIEXPORT jint JNICALL FN(nativeGetAudioCodec)(JNIEnv *env, jobject thiz, jlong h) { return -1; }
JNIEXPORT jint JNICALL FN(nativeGetVideoCodec)(JNIEnv *env, jobject thiz, jlong h) { return -1; }

JNIEXPORT void JNICALL FN(nativeSetDisplayAspectRatio)(JNIEnv *env, jobject thiz, jlong h, jint aratio)
{
    if (P(h))
        P(h)->aspect = aratio;
}

JNIEXPORT void JNICALL FN(nativeSetAppFps)(JNIEnv *env, jobject thiz, jlong h, jint fps)
{
    if (P(h))
        P(h)->fps = fps;
}

JNIEXPORT void JNICALL FN(nativeSetAudioMute)(JNIEnv *env, jobject thiz, jlong h, jboolean mute)
{
    if (P(h))
        P(h)->mute = mute;
}
