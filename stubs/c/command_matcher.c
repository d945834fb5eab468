/*
 * Stand-in for the native command-word recogniser libcommand-matcher-lib: the JNI functions of
 * com.netease.commandmatcher.model.CMDInterface, doing simple real matching. The fed 16-bit PCM
 * (8 kHz) is cut into 20 ms frames, each described by its log energy and the log of its zero
 * crossings (its pitch, in octaves). Silence is not part of a word: a frame quieter than speech
 * (log energy below SILENCE, a root mean square under 128: digital zeros and a quiet room alike)
 * is dropped, so feeding only silence is the same as feeding nothing.
 * Register keeps the frames fed since the last Register/Recognize as the template of a word (and
 * returns them as bytes); Recognize answers the registered word whose template is nearest to the
 * frames fed since then, by dynamic time warping, when that cost is below MATCH_LIMIT (-1 when it
 * is not, or when not initialised, nothing registered or nothing fed). One recogniser per process.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define FRAME 160          /* 20 ms at 8 kHz */
#define MAX_FRAMES 3000    /* 60 s */
#define MAX_WORDS 64
#define MAX_OPTIONS 32
#define PITCH_WEIGHT 4.0f  /* an octave weighs as much as 4 energy steps (twice the amplitude is 2) */
#define MATCH_LIMIT 1.5f   /* the highest cost that still answers a word: about 3 steps a frame */
#define SILENCE 14.0f      /* log2 of the mean square under which a frame counts as silence */

typedef struct {
    float energy; /* log2 of the mean square sample */
    float pitch;  /* log2 of one more than the sign changes in the frame */
} feature;

typedef struct {
    int id;
    int n;
    feature *f;
} word;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int inited;
static jbyte *model[3];
static jsize model_len[3];
static word words[MAX_WORDS];
static int nwords;
static feature fed[MAX_FRAMES];
static int nfed;
static jshort pending[FRAME];
static int npending;
static struct {
    jint type, id;
    jfloat x, y, z;
} options[MAX_OPTIONS];
static int noptions;

static float log2_of(unsigned long long v)
{
    int b;
    if (v == 0) {
        return 0.0f;
    }
    b = 63 - __builtin_clzll(v);
    return (float) b + (float) (v - (1ULL << b)) / (float) (1ULL << b);
}

static void add_frame(const jshort *s)
{
    unsigned long long sum = 0;
    int crossings = 0;
    int i;
    for (i = 0; i < FRAME; i++) {
        sum += (unsigned long long) ((long long) s[i] * s[i]);
        if (i > 0 && ((s[i] < 0) != (s[i - 1] < 0))) {
            crossings++;
        }
    }
    if (nfed < MAX_FRAMES && log2_of(sum / FRAME) >= SILENCE) {
        fed[nfed].energy = log2_of(sum / FRAME);
        fed[nfed].pitch = log2_of((unsigned long long) crossings + 1);
        nfed++;
    }
}

static void clear_fed(void)
{
    nfed = 0;
    npending = 0;
}

static float frame_distance(const feature *a, const feature *b)
{
    float de = a->energy - b->energy;
    float dp = a->pitch - b->pitch;
    return (de < 0 ? -de : de) + PITCH_WEIGHT * (dp < 0 ? -dp : dp);
}

/* Dynamic time warping cost of a against b, divided by the lengths; two rows of memory. */
static float dtw(const feature *a, int n, const feature *b, int m)
{
    float *prev = malloc(sizeof(float) * (m + 1));
    float *cur = malloc(sizeof(float) * (m + 1));
    float result;
    int i, j;
    if (prev == NULL || cur == NULL) {
        free(prev);
        free(cur);
        return 1e30f;
    }
    prev[0] = 0.0f;
    for (j = 1; j <= m; j++) {
        prev[j] = 1e30f;
    }
    for (i = 1; i <= n; i++) {
        float *t;
        cur[0] = 1e30f;
        for (j = 1; j <= m; j++) {
            float best = prev[j - 1];
            if (prev[j] < best) {
                best = prev[j];
            }
            if (cur[j - 1] < best) {
                best = cur[j - 1];
            }
            cur[j] = best + frame_distance(&a[i - 1], &b[j - 1]);
        }
        t = prev;
        prev = cur;
        cur = t;
    }
    result = prev[m] / (float) (n + m);
    free(prev);
    free(cur);
    return result;
}

static int find_word(int id)
{
    int i;
    for (i = 0; i < nwords; i++) {
        if (words[i].id == id) {
            return i;
        }
    }
    return -1;
}

static void free_model(void)
{
    int i;
    for (i = 0; i < 3; i++) {
        free(model[i]);
        model[i] = NULL;
        model_len[i] = 0;
    }
}

JNIEXPORT jboolean JNICALL Java_com_netease_commandmatcher_model_CMDInterface_InitDecoderJNI(
        JNIEnv *env, jobject obj, jbyteArray decodable, jbyteArray pron, jbyteArray vocab)
{
    jbyteArray arrays[3];
    int i;
    arrays[0] = decodable;
    arrays[1] = pron;
    arrays[2] = vocab;
    for (i = 0; i < 3; i++) {
        if (arrays[i] == NULL) {
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "model data missing");
            return JNI_FALSE;
        }
    }
    pthread_mutex_lock(&lock);
    free_model();
    for (i = 0; i < 3; i++) {
        model_len[i] = (*env)->GetArrayLength(env, arrays[i]);
        model[i] = malloc(model_len[i] > 0 ? model_len[i] : 1);
        if (model[i] == NULL) {
            free_model();
            pthread_mutex_unlock(&lock);
            return JNI_FALSE;
        }
        (*env)->GetByteArrayRegion(env, arrays[i], 0, model_len[i], model[i]);
    }
    clear_fed();
    inited = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_netease_commandmatcher_model_CMDInterface_RegisterJNI(
        JNIEnv *env, jobject obj, jint wordID)
{
    jbyteArray result = NULL;
    feature *copy;
    int slot;
    pthread_mutex_lock(&lock);
    if (!inited || nfed == 0) {
        clear_fed();
        pthread_mutex_unlock(&lock);
        return NULL;
    }
    slot = find_word(wordID);
    if (slot < 0 && nwords < MAX_WORDS) {
        slot = nwords++;
        words[slot].f = NULL;
    }
    copy = malloc(sizeof(feature) * nfed);
    if (slot >= 0 && copy != NULL) {
        memcpy(copy, fed, sizeof(feature) * nfed);
        free(words[slot].f);
        words[slot].id = wordID;
        words[slot].n = nfed;
        words[slot].f = copy;
        result = (*env)->NewByteArray(env, (jsize) (sizeof(feature) * nfed));
        if (result != NULL) {
            (*env)->SetByteArrayRegion(env, result, 0, (jsize) (sizeof(feature) * nfed), (const jbyte *) copy);
        }
    } else {
        free(copy);
    }
    clear_fed();
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_netease_commandmatcher_model_CMDInterface_SetVoiceAndComputeJNI(
        JNIEnv *env, jobject obj, jshortArray voice, jint count)
{
    jsize len;
    jshort *samples;
    int i;
    if (voice == NULL) {
        return;
    }
    len = (*env)->GetArrayLength(env, voice);
    if (count < len) {
        len = count;
    }
    if (len <= 0) {
        return;
    }
    samples = malloc(sizeof(jshort) * len);
    if (samples == NULL) {
        return;
    }
    (*env)->GetShortArrayRegion(env, voice, 0, len, samples);
    pthread_mutex_lock(&lock);
    if (inited) {
        for (i = 0; i < len; i++) {
            pending[npending++] = samples[i];
            if (npending == FRAME) {
                add_frame(pending);
                npending = 0;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    free(samples);
}

JNIEXPORT jint JNICALL Java_com_netease_commandmatcher_model_CMDInterface_RecognizeJNI(JNIEnv *env, jobject obj)
{
    jint best_id = -1;
    float best = 0.0f;
    int i;
    pthread_mutex_lock(&lock);
    if (inited && nfed > 0) {
        for (i = 0; i < nwords; i++) {
            float d = dtw(fed, nfed, words[i].f, words[i].n);
            if (d < MATCH_LIMIT && (best_id == -1 || d < best)) {
                best = d;
                best_id = words[i].id;
            }
        }
    }
    clear_fed();
    pthread_mutex_unlock(&lock);
    return best_id;
}

JNIEXPORT void JNICALL Java_com_netease_commandmatcher_model_CMDInterface_DeleteJNI(JNIEnv *env, jobject obj, jint wordID)
{
    int slot;
    pthread_mutex_lock(&lock);
    slot = find_word(wordID);
    if (slot >= 0) {
        free(words[slot].f);
        words[slot] = words[--nwords];
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_netease_commandmatcher_model_CMDInterface_IsInitJNI(JNIEnv *env, jobject obj)
{
    return inited ? JNI_TRUE : JNI_FALSE;
}

/* Kept per (type, id); the matcher reads none of them. */
JNIEXPORT void JNICALL Java_com_netease_commandmatcher_model_CMDInterface_SetOption(
        JNIEnv *env, jobject obj, jint type, jint id, jfloat x, jfloat y, jfloat z)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < noptions; i++) {
        if (options[i].type == type && options[i].id == id) {
            break;
        }
    }
    if (i < MAX_OPTIONS) {
        options[i].type = type;
        options[i].id = id;
        options[i].x = x;
        options[i].y = y;
        options[i].z = z;
        if (i == noptions) {
            noptions++;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_netease_commandmatcher_model_CMDInterface_StopDecoderJNI(JNIEnv *env, jobject obj)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < nwords; i++) {
        free(words[i].f);
        words[i].f = NULL;
    }
    nwords = 0;
    noptions = 0;
    free_model();
    clear_fed();
    inited = 0;
    pthread_mutex_unlock(&lock);
}
