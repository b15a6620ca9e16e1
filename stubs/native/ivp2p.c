/*
 * Stand-in for the native P2P library "ivp2p" behind com.welriro.ivp2p.IVP2P and
 * IVP2PCameraMigration. No network is used: a session "connects" to the camera id of its
 * IVP2PSession and the camera is played here. It answers through the Java object's
 * statusCallback(event, status) and responseCallback(response, status), from a worker thread.
 * Camera commands are JSON {"id":n,"request":name,...}; answers are
 * {"id":n,"request":name,"result":"success"|"unsupported", ...}.
 */
#include <stdio.h>
#include <sys/time.h>
#include "jni_queue.h"

/* IVP2P.Event, IVP2P.State, IVP2P.ConnType and IVP2P.Error values */
enum { EVENT_WS = 0, EVENT_P2P = 1, EVENT_STREAM = 2, EVENT_PTT_START = 4, EVENT_PTT_STOP = 5,
       EVENT_PLAYBACK_STREAM = 6 };
enum { STATE_IDLE = 0, STATE_INPROGRESS = 1, STATE_CONNECTED = 2, STATE_DISCONNECTED = 4 };
enum { CONN_UNKNOWN = 0, CONN_LOCAL = 1, CONN_PROXY = 4 };
enum { S_OK = 0, E_FAIL = -1, P2P_SOCKET_FAILURE = -65536 + 8, P2P_BAD_REQUEST = -65536 + 13,
       P2P_STOP_CALLED = -65521, P2P_STREAM_NOT_FOUND = -65517 };

typedef struct {
    jobject self;           /* global reference to the Java object */
    char cam[128];
    char mobile[128];
    int ws;                 /* WebSocket to the camera open */
    int state;
    int conn_type;
    int ptt;
    int fw_progress;        /* -1: no firmware update asked for */
    long negotiation_ms;
    char url[1024];
    char playback_url[1024];
} p2p;

static int logging = 0;
static int encryption = 0;

static long now_ms(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

static void session_field(JNIEnv *env, jobject session, const char *name, char *buf, size_t size)
{
    jclass cls = (*env)->GetObjectClass(env, session);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    buf[0] = 0;
    if (f != NULL)
        q_copy(env, (jstring) (*env)->GetObjectField(env, session, f), buf, size);
    else
        (*env)->ExceptionClear(env);
}

static jlong create(JNIEnv *env, jobject thiz, jobject session)
{
    p2p *p = calloc(1, sizeof(p2p));
    p->self = (*env)->NewGlobalRef(env, thiz);
    p->state = STATE_IDLE;
    p->fw_progress = -1;
    if (session != NULL) {
        session_field(env, session, "m_camSerial", p->cam, sizeof p->cam);
        session_field(env, session, "m_mobileID", p->mobile, sizeof p->mobile);
    }
    if (logging)
        fprintf(stderr, "ivp2p: session for camera %s\n", p->cam);
    return (jlong) (intptr_t) p;
}

static void destroy(JNIEnv *env, jlong obj)
{
    p2p *p = (p2p *) (intptr_t) obj;
    if (p == NULL)
        return;
    (*env)->DeleteGlobalRef(env, p->self);
    free(p);
}

/* Reads "key":<number> or "key":"<text>" out of a flat JSON object. */
static int json_int(const char *json, const char *key)
{
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\":", key);
    const char *s = strstr(json, pat);
    return s ? atoi(s + strlen(pat)) : 0;
}

static void json_text(const char *json, const char *key, char *buf, size_t size)
{
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\":\"", key);
    const char *s = strstr(json, pat);
    size_t n = 0;
    buf[0] = 0;
    if (s == NULL)
        return;
    s += strlen(pat);
    while (s[n] && s[n] != '"' && n < size - 1)
        n++;
    memcpy(buf, s, n);
    buf[n] = 0;
}

/* The camera's answer to one command. */
static void camera_answer(p2p *p, const char *request, char *out, size_t size)
{
    char name[64];
    int id = json_int(request, "id");
    json_text(request, "request", name, sizeof name);

    if (strcmp(name, "firmwareUpdate") == 0) {
        p->fw_progress = 0;
    } else if (strcmp(name, "firmwareUpdateStatus") == 0) {
        const char *status = "IDLE";
        int dl = 0;
        if (p->fw_progress >= 0) {
            /* each query finds the download half a step further */
            p->fw_progress += 50;
            dl = p->fw_progress >= 100 ? 100 : p->fw_progress;
            status = dl == 100 ? "DL_SUCCESS" : "DOWNLOADING";
            if (dl == 100)
                p->fw_progress = -1;
        }
        snprintf(out, size, "{\"id\":%d,\"request\":\"%s\",\"result\":\"success\",\"status\":\"%s\","
                 "\"downloadPercentage\":%d,\"upgradePercentage\":0}", id, name, status, dl);
        return;
    } else if (strcmp(name, "ptz") != 0 && strcmp(name, "startRecord") != 0 && strcmp(name, "stopRecord") != 0
               && strcmp(name, "changeNetwork") != 0 && strcmp(name, "reboot") != 0) {
        snprintf(out, size, "{\"id\":%d,\"request\":\"%s\",\"result\":\"unsupported\"}", id, name);
        return;
    }
    snprintf(out, size, "{\"id\":%d,\"request\":\"%s\",\"result\":\"success\"}", id, name);
}

#define P(obj) ((p2p *) (intptr_t) (obj))
#define FN(name) Java_com_welriro_ivp2p_IVP2P_##name
#define MFN(name) Java_com_welriro_ivp2p_IVP2PCameraMigration_##name

JNIEXPORT jlong JNICALL FN(createNativeObject)(JNIEnv *env, jobject thiz, jobject session)
{
    return create(env, thiz, session);
}

JNIEXPORT void JNICALL FN(destroyNativeObject)(JNIEnv *env, jobject thiz, jlong obj)
{
    destroy(env, obj);
}

JNIEXPORT jint JNICALL FN(nativePrepare)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) && P(obj)->cam[0] ? S_OK : P2P_BAD_REQUEST;
}

static jint wsconnect(JNIEnv *env, p2p *p)
{
    if (p == NULL)
        return E_FAIL;
    p->ws = 1;
    q_post(env, p->self, "statusCallback", EVENT_WS, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeWsconnect)(JNIEnv *env, jobject thiz, jlong obj, jstring host, jstring path)
{
    return wsconnect(env, P(obj));
}

JNIEXPORT jint JNICALL FN(nativeWsconnect2)(JNIEnv *env, jobject thiz, jlong obj)
{
    return wsconnect(env, P(obj));
}

JNIEXPORT jint JNICALL FN(nativeWsclose)(JNIEnv *env, jobject thiz, jlong obj)
{
    if (P(obj) == NULL)
        return E_FAIL;
    P(obj)->ws = 0;
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeConnect)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL)
        return E_FAIL;
    long start = now_ms();
    p->state = STATE_CONNECTED;
    p->conn_type = CONN_LOCAL;
    p->negotiation_ms = now_ms() - start;
    q_post(env, p->self, "statusCallback", EVENT_P2P, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeDisconnect)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL)
        return E_FAIL;
    p->state = STATE_DISCONNECTED;
    p->conn_type = CONN_UNKNOWN;
    q_post(env, p->self, "statusCallback", EVENT_P2P, P2P_STOP_CALLED, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStartStreaming)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL || p->state != STATE_CONNECTED)
        return E_FAIL;
    snprintf(p->url, sizeof p->url, "rtsp://127.0.0.1/%s/live", p->cam);
    q_post(env, p->self, "statusCallback", EVENT_STREAM, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStartStreaming2)(JNIEnv *env, jobject thiz, jlong obj, jstring host,
                                                 jstring path, jstring token)
{
    p2p *p = P(obj);
    char h[256], pa[768];
    if (p == NULL)
        return E_FAIL;
    q_copy(env, host, h, sizeof h);
    q_copy(env, path, pa, sizeof pa);
    if (!pa[0]) {
        q_post(env, p->self, "statusCallback", EVENT_STREAM, P2P_STREAM_NOT_FOUND, NULL);
        return S_OK;
    }
    /* the proxy relays the camera's stream; a full URL is kept, a path is put behind the proxy */
    if (strstr(pa, "://"))
        snprintf(p->url, sizeof p->url, "%s", pa);
    else
        snprintf(p->url, sizeof p->url, "rtsp://%s/%s", h, pa[0] == '/' ? pa + 1 : pa);
    p->conn_type = CONN_PROXY;
    q_post(env, p->self, "statusCallback", EVENT_STREAM, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStopStreaming)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL)
        return E_FAIL;
    p->url[0] = 0;
    q_post(env, p->self, "statusCallback", EVENT_STREAM, P2P_STOP_CALLED, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStartPushToTalk)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL || !p->ws)
        return E_FAIL;
    p->ptt = 1;
    q_post(env, p->self, "statusCallback", EVENT_PTT_START, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStopPushToTalk)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL)
        return E_FAIL;
    p->ptt = 0;
    q_post(env, p->self, "statusCallback", EVENT_PTT_STOP, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeSendRequest)(JNIEnv *env, jobject thiz, jlong obj, jstring request, jint timeout)
{
    p2p *p = P(obj);
    char req[4096], answer[1024];
    if (p == NULL)
        return E_FAIL;
    if (!p->ws)
        return P2P_SOCKET_FAILURE;
    q_copy(env, request, req, sizeof req);
    camera_answer(p, req, answer, sizeof answer);
    q_post(env, p->self, "responseCallback", S_OK, 0, answer);
    return S_OK;
}

JNIEXPORT void JNICALL FN(nativeEnableLogging)(JNIEnv *env, jclass cls, jboolean enable)
{
    logging = enable;
}

JNIEXPORT void JNICALL FN(nativeEnableEncryption)(JNIEnv *env, jclass cls, jboolean enable)
{
    encryption = enable;
}

JNIEXPORT jint JNICALL FN(nativeSendAudio)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray data, jint len)
{
    /* the camera's speaker takes the audio; nothing is kept */
    return P(obj) && P(obj)->ptt ? S_OK : E_FAIL;
}

JNIEXPORT void JNICALL FN(nativeUpdateAuthenticationObject)(JNIEnv *env, jobject thiz, jlong obj, jstring user,
                                                            jstring hash, jstring key, jstring salt)
{
}

JNIEXPORT jint JNICALL FN(nativeGetConnectionType)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) ? P(obj)->conn_type : CONN_UNKNOWN;
}

JNIEXPORT jstring JNICALL FN(nativeGetUrl)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) && P(obj)->url[0] ? (*env)->NewStringUTF(env, P(obj)->url) : NULL;
}

JNIEXPORT jlong JNICALL FN(nativeGetNegotiationTime)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) ? P(obj)->negotiation_ms : 0;
}

/* CRSSession passes the playback id first and the playback server's address second. */
JNIEXPORT jint JNICALL FN(nativeStartPlaybackStreaming)(JNIEnv *env, jobject thiz, jlong obj, jstring id, jstring ip)
{
    p2p *p = P(obj);
    char i[256], a[256];
    if (p == NULL)
        return E_FAIL;
    q_copy(env, id, i, sizeof i);
    q_copy(env, ip, a, sizeof a);
    if (!i[0] || !a[0]) {
        q_post(env, p->self, "statusCallback", EVENT_PLAYBACK_STREAM, P2P_BAD_REQUEST, NULL);
        return S_OK;
    }
    snprintf(p->playback_url, sizeof p->playback_url, "rtsp://%s/playback/%s", a, i);
    q_post(env, p->self, "statusCallback", EVENT_PLAYBACK_STREAM, S_OK, NULL);
    return S_OK;
}

JNIEXPORT jint JNICALL FN(nativeStopPlaybackStreaming)(JNIEnv *env, jobject thiz, jlong obj)
{
    p2p *p = P(obj);
    if (p == NULL)
        return E_FAIL;
    p->playback_url[0] = 0;
    q_post(env, p->self, "statusCallback", EVENT_PLAYBACK_STREAM, P2P_STOP_CALLED, NULL);
    return S_OK;
}

JNIEXPORT jstring JNICALL FN(nativeGetPlaybackUrl)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) && P(obj)->playback_url[0] ? (*env)->NewStringUTF(env, P(obj)->playback_url) : NULL;
}

JNIEXPORT jint JNICALL FN(nativeGetState)(JNIEnv *env, jobject thiz, jlong obj)
{
    return P(obj) ? P(obj)->state : STATE_IDLE;
}

JNIEXPORT jcharArray JNICALL FN(nativeGetConnectedClientId)(JNIEnv *env, jobject thiz, jlong obj)
{
    const char *id = P(obj) ? P(obj)->mobile : "";
    jsize n = (jsize) strlen(id), k;
    jcharArray a = (*env)->NewCharArray(env, n);
    jchar *c = malloc(sizeof(jchar) * (n + 1));
    for (k = 0; k < n; k++)
        c[k] = (unsigned char) id[k];
    (*env)->SetCharArrayRegion(env, a, 0, n, c);
    free(c);
    return a;
}

JNIEXPORT jint JNICALL FN(nativeEnableABR)(JNIEnv *env, jobject thiz, jlong obj, jboolean enable)
{
    return P(obj) ? S_OK : E_FAIL;
}

/* IVP2PCameraMigration: the same session, speaking only WebSocket requests. */

JNIEXPORT jlong JNICALL MFN(createNativeMigrationObject)(JNIEnv *env, jobject thiz, jobject session)
{
    return create(env, thiz, session);
}

JNIEXPORT void JNICALL MFN(destroyNativeMigrationObject)(JNIEnv *env, jobject thiz, jlong obj)
{
    destroy(env, obj);
}

JNIEXPORT jint JNICALL MFN(nativeInit)(JNIEnv *env, jobject thiz, jlong obj)
{
    return wsconnect(env, P(obj));
}

JNIEXPORT jint JNICALL MFN(nativeSendWSRequest)(JNIEnv *env, jobject thiz, jlong obj, jstring request, jint timeout)
{
    return FN(nativeSendRequest)(env, thiz, obj, request, timeout);
}
