/*
 * Stand-in for the VPN engine libchannel (the real one is not to be had): the native methods of
 * com.veltazo.lib.SignalHelper that the app calls. connect() keeps the tunnel open until
 * disconnect(), reading what the system sends into the tun descriptor and counting it; with no
 * server behind it, nothing comes back, so download stays 0. sendPing() times a TCP connect to
 * each address on the first port. Built with gcc into libchannel.so.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static volatile int stop_asked;   /* disconnect() was called */
static volatile int connecting;   /* no packet has come through the tunnel yet */
static volatile long long download_bytes, upload_bytes;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

JNIEXPORT void JNICALL Java_com_veltazo_lib_SignalHelper_connect(JNIEnv *env, jobject self, jint sock, jstring host,
        jintArray udp_ports, jintArray tcp_ports, jlong user_id, jlong token, jstring cipher, jboolean use_bt,
        jint ui_test) {
    const char *h = host ? (*env)->GetStringUTFChars(env, host, NULL) : NULL;
    fprintf(stderr, "channel: tunnel to %s\n", h ? h : "?");
    if (h) {
        (*env)->ReleaseStringUTFChars(env, host, h);
    }
    download_bytes = 0;
    upload_bytes = 0;
    stop_asked = 0;
    connecting = 1;
    char buf[32768];
    struct pollfd p = {sock, POLLIN, 0};
    while (!stop_asked) {
        int r = poll(&p, 1, 100);
        if (r < 0 && errno != EINTR) {
            break;
        }
        if (r > 0) {
            ssize_t n = read(sock, buf, sizeof buf);
            if (n > 0) {
                upload_bytes += n;
                connecting = 0;
            } else if (n == 0 || (errno != EAGAIN && errno != EINTR)) {
                break;  /* the system closed the tun device */
            }
        }
    }
    close(sock);
    connecting = 0;
}

JNIEXPORT void JNICALL Java_com_veltazo_lib_SignalHelper_disconnect(JNIEnv *env, jobject self) {
    stop_asked = 1;
    connecting = 0;
}

JNIEXPORT jlongArray JNICALL Java_com_veltazo_lib_SignalHelper_getStat(JNIEnv *env, jobject self) {
    jlong stat[2] = {download_bytes, upload_bytes};
    jlongArray result = (*env)->NewLongArray(env, 2);
    (*env)->SetLongArrayRegion(env, result, 0, 2, stat);
    return result;
}

/* Milliseconds a TCP connect to ip:port takes, or -1 when it fails within timeout ms. */
static int ping_one(const char *ip, int port, int timeout) {
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    if (inet_pton(AF_INET, ip, &addr.sin_addr) != 1) {
        return -1;
    }
    int s = socket(AF_INET, SOCK_STREAM, 0);
    if (s < 0) {
        return -1;
    }
    fcntl(s, F_SETFL, fcntl(s, F_GETFL, 0) | O_NONBLOCK);
    long long start = now_ms();
    int result = -1;
    if (connect(s, (struct sockaddr *) &addr, sizeof addr) == 0) {
        result = (int) (now_ms() - start);
    } else if (errno == EINPROGRESS) {
        struct pollfd p = {s, POLLOUT, 0};
        int err = 0;
        socklen_t len = sizeof err;
        if (poll(&p, 1, timeout) == 1 && getsockopt(s, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
            result = (int) (now_ms() - start);
        }
    }
    close(s);
    return result;
}

JNIEXPORT void JNICALL Java_com_veltazo_lib_SignalHelper_sendPing(JNIEnv *env, jobject self, jint timeout,
        jobjectArray ips, jobjectArray keys, jintArray ports, jintArray times) {
    jsize count = (*env)->GetArrayLength(env, ips);
    jint port;
    (*env)->GetIntArrayRegion(env, ports, 0, 1, &port);
    for (jsize i = 0; i < count; i++) {
        jstring ip = (jstring) (*env)->GetObjectArrayElement(env, ips, i);
        jint delay = -1;
        if (ip) {
            const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
            delay = ping_one(s, port, timeout);
            (*env)->ReleaseStringUTFChars(env, ip, s);
        }
        (*env)->SetIntArrayRegion(env, times, i, 1, &delay);
    }
}

JNIEXPORT jboolean JNICALL Java_com_veltazo_lib_SignalHelper_isConnecting(JNIEnv *env, jobject self) {
    return connecting ? JNI_TRUE : JNI_FALSE;
}
