/*
 * ResultActivity's voice engine. The effect thread runs main(), which loads the recording (a PCM
 * WAV file) and serves the requests that the UI thread sets: saveAudio(style) renders the whole
 * recording through the style's effect into the output path as a WAV file and reports code 1;
 * playAudio(style) plays it through the effect in real time and reports code 4 at its end. This
 * host has no audio device, so played samples are paced out at their rate and dropped. Every
 * updateScreen call is made from the effect thread.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define PI 3.14159265358979323846
#define PLAY_CHUNK 1024

enum { CODE_SAVED = 1, CODE_FAILED = 2, CODE_PLAYED = 4 };
enum { REQ_NONE, REQ_PLAY, REQ_SAVE };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static int request = REQ_NONE;
static int request_style;
/* Bumped by every request, stop and destroy, so a running playback knows it is superseded. */
static long generation;
static long destroy_count;

typedef struct {
    int16_t *samples;
    size_t count;
    int rate;
} Audio;

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return p[0] | p[1] << 8; }

/* Reads a 16-bit PCM WAV file, mixing its channels down to one. Returns 0 on success. */
static int read_wav(const char *path, Audio *audio) {
    FILE *f = fopen(path, "rb");
    unsigned char head[12], chunk[8], fmt[16];
    int channels = 0, bits = 0, result = -1;
    if (!f) return -1;
    if (fread(head, 1, 12, f) != 12 || memcmp(head, "RIFF", 4) || memcmp(head + 8, "WAVE", 4)) goto done;
    while (fread(chunk, 1, 8, f) == 8) {
        uint32_t size = le32(chunk + 4);
        if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
            if (fread(fmt, 1, 16, f) != 16) goto done;
            channels = le16(fmt + 2);
            audio->rate = (int) le32(fmt + 4);
            bits = le16(fmt + 14);
            fseek(f, (long) (size - 16 + (size & 1)), SEEK_CUR);
        } else if (!memcmp(chunk, "data", 4)) {
            if (le16(fmt) != 1 || bits != 16 || channels < 1) goto done;
            size_t frames = size / (2u * channels), i;
            int16_t *raw = malloc(frames * channels * 2 + 2);
            frames = fread(raw, 2u * channels, frames, f);
            audio->samples = malloc(frames * 2 + 2);
            for (i = 0; i < frames; i++) {
                long sum = 0;
                for (int c = 0; c < channels; c++) sum += (int16_t) le16((unsigned char *) &raw[i * channels + c]);
                audio->samples[i] = (int16_t) (sum / channels);
            }
            audio->count = frames;
            free(raw);
            result = 0;
            goto done;
        } else {
            fseek(f, (long) (size + (size & 1)), SEEK_CUR);
        }
    }
done:
    fclose(f);
    return result;
}

static void put32(unsigned char *p, uint32_t v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void put16(unsigned char *p, uint16_t v) { p[0] = v; p[1] = v >> 8; }

/* Writes mono 16-bit PCM WAV. Returns 0 on success. */
static int write_wav(const char *path, const Audio *audio) {
    unsigned char header[44];
    uint32_t bytes = (uint32_t) audio->count * 2;
    FILE *f = fopen(path, "wb");
    size_t i;
    if (!f) return -1;
    memcpy(header, "RIFF", 4); put32(header + 4, 36 + bytes); memcpy(header + 8, "WAVEfmt ", 8);
    put32(header + 16, 16); put16(header + 20, 1); put16(header + 22, 1); put32(header + 24, audio->rate);
    put32(header + 28, audio->rate * 2); put16(header + 32, 2); put16(header + 34, 16);
    memcpy(header + 36, "data", 4); put32(header + 40, bytes);
    int ok = fwrite(header, 1, 44, f) == 44;
    for (i = 0; ok && i < audio->count; i++) {
        unsigned char s[2];
        put16(s, (uint16_t) audio->samples[i]);
        ok = fwrite(s, 1, 2, f) == 2;
    }
    return (fclose(f) == 0 && ok) ? 0 : -1;
}

static int16_t clip(double v) { return (int16_t) (v > 32767 ? 32767 : v < -32768 ? -32768 : lrint(v)); }

/* Reads the input at speed `step` with linear interpolation: above 1 the pitch rises. */
static size_t resample(const Audio *in, double step, int16_t *out) {
    size_t n = 0;
    for (double pos = 0; in->count && pos <= (double) (in->count - 1); pos = ++n * step) {
        size_t i = (size_t) pos;
        double frac = pos - i, next = i + 1 < in->count ? in->samples[i + 1] : in->samples[i];
        out[n] = clip(in->samples[i] * (1 - frac) + next * frac);
    }
    return n;
}

/* Renders the styles of res/raw/voicestyle.json by index; 0 and unknown indices leave the voice as it is. */
static Audio render(const Audio *in, int style) {
    Audio out = { NULL, 0, in->rate };
    size_t delay = (size_t) (in->rate / 4), i;
    out.samples = malloc((in->count * 2 + delay + 1) * sizeof(int16_t));
    switch (style) {
    case 1: /* Chipmunk: pitch up */
        out.count = resample(in, 1.5, out.samples);
        break;
    case 2: /* Monster: pitch down */
        out.count = resample(in, 0.75, out.samples);
        break;
    case 3: /* Robot: ring modulation at 50 Hz */
        for (i = 0; i < in->count; i++) out.samples[i] = clip(in->samples[i] * sin(2 * PI * 50 * i / in->rate));
        out.count = in->count;
        break;
    case 4: /* Echo: one repeat at half level after 250 ms */
        out.count = in->count ? in->count + delay : 0;
        for (i = 0; i < out.count; i++)
            out.samples[i] = clip((i < in->count ? in->samples[i] : 0) + (i >= delay ? 0.5 * in->samples[i - delay] : 0));
        break;
    case 5: /* Alien: 6 Hz tremolo */
        for (i = 0; i < in->count; i++) out.samples[i] = clip(in->samples[i] * (0.6 + 0.4 * sin(2 * PI * 6 * i / in->rate)));
        out.count = in->count;
        break;
    case 6: /* Reverse */
        for (i = 0; i < in->count; i++) out.samples[i] = in->samples[in->count - 1 - i];
        out.count = in->count;
        break;
    default: /* Original */
        memcpy(out.samples, in->samples, in->count * sizeof(int16_t));
        out.count = in->count;
    }
    return out;
}

static void report(JNIEnv *env, jobject thiz, int code, int progress) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID update = (*env)->GetMethodID(env, cls, "updateScreen", "(II)V");
    (*env)->CallVoidMethod(env, thiz, update, code, progress);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
}

/* Paces the rendered samples out at their rate; returns 1 when played to the end. */
static int play(const Audio *audio, long my_generation) {
    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    pthread_mutex_lock(&lock);
    for (size_t done = 0; done < audio->count; done += PLAY_CHUNK) {
        size_t chunk = audio->count - done < PLAY_CHUNK ? audio->count - done : PLAY_CHUNK;
        deadline.tv_nsec += (long) (chunk * 1000000000.0 / audio->rate);
        deadline.tv_sec += deadline.tv_nsec / 1000000000;
        deadline.tv_nsec %= 1000000000;
        while (generation == my_generation && pthread_cond_timedwait(&wake, &lock, &deadline) == 0) {
        }
        if (generation != my_generation) break;
    }
    int finished = generation == my_generation;
    pthread_mutex_unlock(&lock);
    return finished;
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_main(JNIEnv *env, jobject thiz, jstring in, jstring out) {
    const char *in_path = (*env)->GetStringUTFChars(env, in, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, out, NULL);
    Audio input = { NULL, 0, 44100 };
    int loaded = read_wav(in_path, &input) == 0 && input.rate > 0;

    pthread_mutex_lock(&lock);
    long my_destroy = destroy_count + 1;
    for (;;) {
        while (request == REQ_NONE && destroy_count < my_destroy) pthread_cond_wait(&wake, &lock);
        if (destroy_count >= my_destroy) break;
        int kind = request, style = request_style;
        long my_generation = generation;
        request = REQ_NONE;
        pthread_mutex_unlock(&lock);

        Audio effected = loaded ? render(&input, style) : (Audio) { NULL, 0, input.rate };
        if (kind == REQ_SAVE) {
            int saved = loaded && write_wav(out_path, &effected) == 0;
            report(env, thiz, saved ? CODE_SAVED : CODE_FAILED, saved ? 100 : 0);
        } else if (play(&effected, my_generation)) {
            report(env, thiz, CODE_PLAYED, 100);
        }
        free(effected.samples);
        pthread_mutex_lock(&lock);
    }
    pthread_mutex_unlock(&lock);
    free(input.samples);
    (*env)->ReleaseStringUTFChars(env, in, in_path);
    (*env)->ReleaseStringUTFChars(env, out, out_path);
}

static void set_request(int kind, int style) {
    pthread_mutex_lock(&lock);
    request = kind;
    request_style = style;
    generation++;
    pthread_cond_broadcast(&wake);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_playAudio(JNIEnv *env, jobject thiz, jint style) {
    set_request(REQ_PLAY, style);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_saveAudio(JNIEnv *env, jobject thiz, jint style) {
    set_request(REQ_SAVE, style);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateCreate(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    request = REQ_NONE;
    pthread_mutex_unlock(&lock);
}

/* Nothing to resume: playback that setStateStop ended is not picked up again. */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStart(JNIEnv *env, jobject thiz) {
}

/* Ends the playback that is running; a save still completes. */
JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    generation++;
    pthread_cond_broadcast(&wake);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateDestroy(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    destroy_count++;
    generation++;
    pthread_cond_broadcast(&wake);
    pthread_mutex_unlock(&lock);
}
