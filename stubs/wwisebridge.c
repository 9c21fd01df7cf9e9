/*
 * Stand-in for the wwisebridge JNI library and the Wwise sound engine behind it, which can't be
 * had here. It plays no sound. It keeps what the engine would keep (base path, loaded banks, RTPC
 * values, queued music callbacks) and answers each call of WwiseDesktopBridge from its input:
 * 1 (AK_Success) on success, STUB_FAIL otherwise. Music callbacks follow one plain tempo.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define AK_SUCCESS 1
#define STUB_FAIL 2
#define RECORD_SIZE 152
#define CUE_NAME_OFFSET 24
#define CUE_NAME_MAX_LEN 128
#define SYNC_FIRST_BIT 0x0100 /* MUSIC_SYNC_BEAT */
#define SYNC_LAST_BIT 0x4000  /* MUSIC_SYNC_POINT */
#define SYNC_USER_CUE 0x2000
/* The tempo: 120 beats a minute, 4 beats a bar, segments of 8 bars. */
#define BEAT_MS 500
#define BAR_MS (4 * BEAT_MS)
#define SEGMENT_MS (8 * BAR_MS)

struct entry { char *name; float value; struct entry *next; };

static int initialized;
static char *base_path;
static struct entry *banks, *rtpcs;
static int next_playing_id = 1;
static unsigned char *queue; /* RECORD_SIZE bytes a record, oldest first */
static int queued, queue_capacity;

static struct entry **find(struct entry **list, const char *name) {
    while (*list && strcmp((*list)->name, name) != 0) list = &(*list)->next;
    return list;
}

static void drop(struct entry **slot) {
    struct entry *e = *slot;
    *slot = e->next;
    free(e->name);
    free(e);
}

static void forget_all(struct entry **list) {
    while (*list) drop(list);
}

static struct entry **remember(struct entry **list, const char *name) {
    struct entry **slot = find(list, name);
    if (!*slot) {
        *slot = calloc(1, sizeof **slot);
        (*slot)->name = strdup(name);
    }
    return slot;
}

static int is_type(const char *path, mode_t type) {
    struct stat st;
    return stat(path, &st) == 0 && (st.st_mode & S_IFMT) == type;
}

static void put_le32(unsigned char *p, uint32_t v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char)(v >> (8 * i));
}

static void put_float(unsigned char *p, float f) {
    uint32_t v;
    memcpy(&v, &f, sizeof v);
    put_le32(p, v);
}

static void enqueue(int playing_id, int sync_type, int position_ms, const char *cue_name) {
    if (queued == queue_capacity) {
        queue_capacity = queue_capacity ? 2 * queue_capacity : 64;
        queue = realloc(queue, (size_t)queue_capacity * RECORD_SIZE);
    }
    unsigned char *r = queue + (size_t)queued++ * RECORD_SIZE;
    memset(r, 0, RECORD_SIZE);
    put_le32(r, (uint32_t)playing_id);
    put_le32(r + 4, (uint32_t)sync_type);
    put_le32(r + 8, (uint32_t)position_ms);
    put_le32(r + 12, SEGMENT_MS);
    put_float(r + 16, BEAT_MS / 1000.0f);
    put_float(r + 20, BAR_MS / 1000.0f);
    size_t len = strlen(cue_name);
    memcpy(r + CUE_NAME_OFFSET, cue_name, len < CUE_NAME_MAX_LEN ? len : CUE_NAME_MAX_LEN);
}

static int post(JNIEnv *env, jstring event_name, int flags) {
    if (!initialized || !banks) return 0;
    int id = next_playing_id++;
    const char *name = (*env)->GetStringUTFChars(env, event_name, NULL);
    int n = 0;
    for (int bit = SYNC_FIRST_BIT; bit <= SYNC_LAST_BIT; bit <<= 1)
        if (flags & bit) enqueue(id, bit, ++n * BEAT_MS, bit == SYNC_USER_CUE ? name : "");
    (*env)->ReleaseStringUTFChars(env, event_name, name);
    return id;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeInit(JNIEnv *env, jclass c, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = is_type(p, S_IFDIR);
    if (ok) {
        free(base_path);
        base_path = strdup(p);
        initialized = 1;
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? AK_SUCCESS : STUB_FAIL;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeLoadBankFile(JNIEnv *env, jclass c, jstring bank) {
    if (!initialized) return STUB_FAIL;
    const char *name = (*env)->GetStringUTFChars(env, bank, NULL);
    char *path = malloc(strlen(base_path) + strlen(name) + 2);
    strcat(strcat(strcpy(path, base_path), "/"), name);
    int ok = is_type(path, S_IFREG);
    if (ok) remember(&banks, name);
    free(path);
    (*env)->ReleaseStringUTFChars(env, bank, name);
    return ok ? AK_SUCCESS : STUB_FAIL;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeUnloadBank(JNIEnv *env, jclass c, jstring bank) {
    const char *name = (*env)->GetStringUTFChars(env, bank, NULL);
    struct entry **slot = find(&banks, name);
    int ok = *slot != NULL;
    if (ok) drop(slot);
    (*env)->ReleaseStringUTFChars(env, bank, name);
    return ok ? AK_SUCCESS : STUB_FAIL;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativePostEventName(JNIEnv *env, jclass c, jstring event) {
    return post(env, event, 0);
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeSetRTPC(JNIEnv *env, jclass c, jstring rtpc, jfloat value) {
    if (!initialized) return STUB_FAIL;
    const char *name = (*env)->GetStringUTFChars(env, rtpc, NULL);
    (*remember(&rtpcs, name))->value = value;
    (*env)->ReleaseStringUTFChars(env, rtpc, name);
    return AK_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativePostEventWithCallbacks(JNIEnv *env, jclass c, jstring event, jint flags) {
    return post(env, event, flags);
}

JNIEXPORT jbyteArray JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativePollMusicCallbacks(JNIEnv *env, jclass c, jint max_count) {
    int n = max_count < queued ? max_count : queued;
    if (n <= 0) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, n * RECORD_SIZE);
    (*env)->SetByteArrayRegion(env, out, 0, n * RECORD_SIZE, (const jbyte *)queue);
    queued -= n;
    memmove(queue, queue + (size_t)n * RECORD_SIZE, (size_t)queued * RECORD_SIZE);
    return out;
}

JNIEXPORT void JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeCancelEventCallbacks(JNIEnv *env, jclass c, jint playing_id) {
    int kept = 0;
    for (int i = 0; i < queued; i++) {
        unsigned char *r = queue + (size_t)i * RECORD_SIZE;
        uint32_t id = r[0] | r[1] << 8 | r[2] << 16 | (uint32_t)r[3] << 24;
        if ((jint)id != playing_id) memmove(queue + (size_t)kept++ * RECORD_SIZE, r, RECORD_SIZE);
    }
    queued = kept;
}

JNIEXPORT jint JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeStopAll(JNIEnv *env, jclass c) {
    queued = 0;
    return AK_SUCCESS;
}

JNIEXPORT void JNICALL Java_com_evnovel_wwise_WwiseDesktopBridge_nativeTerminate(JNIEnv *env, jclass c) {
    forget_all(&banks);
    forget_all(&rtpcs);
    queued = 0;
    initialized = 0;
}
