/*
 * Stand-in for libvideokit.so, the app's native library with ffmpeg built in, which can't be had.
 * It implements the natives of com.melletro.ffmpeg.NativeWrapper by handing on to the ffmpeg and
 * ffprobe programs of the host (Debian's ffmpeg package).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;

#define MAX_STREAMS 16

typedef struct {
    char type[16], codec[32], pix[32], layout[32], sar[16], dar[16], avg_fps[24], r_fps[24];
    int w, h, rate, channels, rot;
    long bit_rate;
} stream_t;

typedef struct {
    double duration;
    long bit_rate;
    int n;
    stream_t s[MAX_STREAMS];
} probe_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int progress, running, canceled;
static pid_t child;

static jclass info_cls;
static jmethodID info_default;
static jfieldID f_dur, f_w, f_h, f_nv, f_vi, f_vid, f_vname, f_na, f_ai, f_aid, f_aname, f_layout,
    f_rate, f_sarn, f_sard, f_darn, f_dard, f_pix, f_abr, f_vbr, f_fps, f_rot;

/* Starts argv with stdin on /dev/null; returns its stdout as a stream (or NULL) and its pid. */
static FILE *spawn(char *const argv[], pid_t *pid)
{
    int fd[2];
    posix_spawn_file_actions_t fa;
    FILE *out = NULL;

    if (pipe2(fd, O_CLOEXEC) != 0)
        return NULL;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&fa, fd[1], 1);
    if (posix_spawnp(pid, argv[0], &fa, NULL, argv, environ) == 0)
        out = fdopen(fd[0], "r");
    else
        close(fd[0]);
    close(fd[1]);
    posix_spawn_file_actions_destroy(&fa);
    return out;
}

static int wait_status(pid_t pid)
{
    int st;
    while (waitpid(pid, &st, 0) < 0)
        if (errno != EINTR)
            return -1;
    return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}

/* ffprobe -of flat: lines like streams.stream.0.codec_name="h264" and format.duration="5.0". */
static int probe(const char *path, probe_t *p)
{
    char *argv[] = { "ffprobe", "-v", "quiet", "-show_streams", "-show_format", "-of", "flat",
                     "-i", (char *) path, NULL };
    char line[1024], *key, *val, *e;
    int i, off;
    pid_t pid;
    FILE *in = spawn(argv, &pid);

    memset(p, 0, sizeof *p);
    if (!in)
        return -1;
    while (fgets(line, sizeof line, in)) {
        if (!(val = strchr(line, '=')))
            continue;
        *val++ = 0;
        if (*val == '"')
            val++;
        if ((e = strpbrk(val, "\"\n")))
            *e = 0;
        if (!strcmp(line, "format.duration")) {
            p->duration = atof(val);
            continue;
        }
        if (!strcmp(line, "format.bit_rate"))
            p->bit_rate = atol(val);
        if (sscanf(line, "streams.stream.%d.%n", &i, &off) != 1 || off == 0 || i < 0 || i >= MAX_STREAMS)
            continue;
        stream_t *s = &p->s[i];
        key = line + off;
        if (i >= p->n)
            p->n = i + 1;
#define STR(k, f) else if (!strcmp(key, k)) snprintf(s->f, sizeof s->f, "%s", val)
        if (0);
        STR("codec_type", type); STR("codec_name", codec); STR("pix_fmt", pix);
        STR("channel_layout", layout); STR("sample_aspect_ratio", sar);
        STR("display_aspect_ratio", dar); STR("avg_frame_rate", avg_fps); STR("r_frame_rate", r_fps);
        else if (!strcmp(key, "width")) s->w = atoi(val);
        else if (!strcmp(key, "height")) s->h = atoi(val);
        else if (!strcmp(key, "sample_rate")) s->rate = atoi(val);
        else if (!strcmp(key, "channels")) s->channels = atoi(val);
        else if (!strcmp(key, "bit_rate")) s->bit_rate = atol(val);
        else if (!strncmp(key, "side_data_list.", 15) && (e = strrchr(key, '.')) && !strcmp(e, ".rotation"))
            s->rot = atoi(val);
#undef STR
    }
    fclose(in);
    return wait_status(pid) == 0 && p->n > 0 ? 0 : -1;
}

/* "HH:MM:SS.mmm", "MM:SS" or seconds. */
static double parse_time(const char *t)
{
    double v = 0;
    char *e;
    for (;;) {
        v = v * 60 + strtod(t, &e);
        if (*e != ':')
            return v;
        t = e + 1;
    }
}

static double ratio(const char *s, char sep, int *num, int *den)
{
    int n = 0, d = 0;
    char fmt[8] = { '%', 'd', sep, '%', 'd', 0 };
    sscanf(s, fmt, &n, &d);
    if (num) { *num = n; *den = d; }
    return d ? (double) n / d : 0;
}

static jstring str(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s);
}

/* Any int stable per codec: a hash of the codec name. */
static int codec_id(const char *name)
{
    unsigned h = 2166136261u;
    while (*name)
        h = (h ^ (unsigned char) *name++) * 16777619u;
    return (int) (h & 0x7fffffff);
}

JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_registerAVInfo(JNIEnv *env, jobject self, jobject info)
{
    jclass c = (*env)->GetObjectClass(env, info);
    if (info_cls)
        return;
    info_cls = (*env)->NewGlobalRef(env, c);
    info_default = (*env)->GetStaticMethodID(env, c, "createDefaultAVInfo", "()Lcom/melletro/videokit/AVInfo;");
#define F(v, n, sig) v = (*env)->GetFieldID(env, c, n, sig)
    F(f_dur, "m_Duration", "I"); F(f_w, "m_Width", "I"); F(f_h, "m_Height", "I");
    F(f_nv, "m_NumOfVideoStreams", "I"); F(f_vi, "m_VideoStreamIndex", "I"); F(f_vid, "m_VideoCodecId", "I");
    F(f_vname, "m_VideoCodecName", "Ljava/lang/String;");
    F(f_na, "m_NumOfAudioStreams", "I"); F(f_ai, "m_AudioStreamIndex", "I"); F(f_aid, "m_AudioCodecId", "I");
    F(f_aname, "m_AudioCodecName", "Ljava/lang/String;");
    F(f_layout, "m_AudioChannelLayout", "Ljava/lang/String;"); F(f_rate, "m_AudioSampleRate", "I");
    F(f_sarn, "m_SARNum", "I"); F(f_sard, "m_SARDen", "I"); F(f_darn, "m_DARNum", "I"); F(f_dard, "m_DARDen", "I");
    F(f_pix, "m_PixelFormat", "Ljava/lang/String;");
    F(f_abr, "m_AudioBitRate", "I"); F(f_vbr, "m_VideoBitRate", "I");
    F(f_fps, "m_FrameRate", "D"); F(f_rot, "m_RotationAngle", "I");
#undef F
}

/* libvideokit.so loads a fresh ffmpeg library here; the stand-in only starts progress anew, unless a run is going on. */
JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_loadFFMPEGLibrary(JNIEnv *env, jobject self, jstring path)
{
    pthread_mutex_lock(&lock);
    if (!running)
        progress = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_unloadFFMPEGLibrary(JNIEnv *env, jobject self)
{
    Java_com_melletro_ffmpeg_NativeWrapper_loadFFMPEGLibrary(env, self, NULL);
}

JNIEXPORT jobject JNICALL Java_com_melletro_ffmpeg_NativeWrapper_getAVInfo(JNIEnv *env, jobject self, jstring jpath)
{
    jobject o = (*env)->CallStaticObjectMethod(env, info_cls, info_default);
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    probe_t p;
    int i, v = -1, a = -1, nv = 0, na = 0;
    char layout[40];

    if (probe(path, &p) == 0) {
        for (i = 0; i < p.n; i++) {
            if (!strcmp(p.s[i].type, "video") && nv++ == 0)
                v = i;
            if (!strcmp(p.s[i].type, "audio") && na++ == 0)
                a = i;
        }
        static const stream_t none;
        const stream_t *sv = v < 0 ? &none : &p.s[v], *sa = a < 0 ? &none : &p.s[a];
        int sarn, sard, darn, dard;
        double fps = ratio(sv->avg_fps, '/', NULL, NULL);
        ratio(sv->sar, ':', &sarn, &sard);
        ratio(sv->dar, ':', &darn, &dard);
        if (sa->channels == 2 || sa->channels == 1)
            strcpy(layout, sa->channels == 2 ? "stereo" : "1 channels");
        else if (sa->channels == 0 || (*sa->layout && strcmp(sa->layout, "unknown")))
            strcpy(layout, sa->layout);
        else
            snprintf(layout, sizeof layout, "%d channels", sa->channels);
        (*env)->SetIntField(env, o, f_dur, (jint) (p.duration * 1000 + 0.5));
        (*env)->SetIntField(env, o, f_w, sv->w);
        (*env)->SetIntField(env, o, f_h, sv->h);
        (*env)->SetIntField(env, o, f_nv, nv);
        (*env)->SetIntField(env, o, f_vi, v);
        (*env)->SetIntField(env, o, f_vid, v < 0 ? -1 : codec_id(sv->codec));
        (*env)->SetObjectField(env, o, f_vname, str(env, sv->codec));
        (*env)->SetIntField(env, o, f_na, na);
        (*env)->SetIntField(env, o, f_ai, a);
        (*env)->SetIntField(env, o, f_aid, a < 0 ? -1 : codec_id(sa->codec));
        (*env)->SetObjectField(env, o, f_aname, str(env, sa->codec));
        (*env)->SetObjectField(env, o, f_layout, str(env, layout));
        (*env)->SetIntField(env, o, f_rate, sa->rate);
        (*env)->SetIntField(env, o, f_sarn, sarn);
        (*env)->SetIntField(env, o, f_sard, sard);
        (*env)->SetIntField(env, o, f_darn, darn);
        (*env)->SetIntField(env, o, f_dard, dard);
        (*env)->SetObjectField(env, o, f_pix, str(env, sv->pix));
        (*env)->SetIntField(env, o, f_abr, (jint) (sa->bit_rate / 1000));
        /* A container without per-stream rates (avi, mkv): the video gets the rest of the total. */
        long vbr = sv->bit_rate || v < 0 ? sv->bit_rate : p.bit_rate - sa->bit_rate;
        (*env)->SetIntField(env, o, f_vbr, (jint) (vbr > 0 ? vbr / 1000 : 0));
        (*env)->SetDoubleField(env, o, f_fps, fps > 0 ? fps : ratio(sv->r_fps, '/', NULL, NULL));
        /* ffprobe gives the display matrix counterclockwise; the app's angle is the old clockwise "rotate" tag. */
        (*env)->SetIntField(env, o, f_rot, ((-sv->rot) % 360 + 360) % 360);
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return o;
}

/* Runs an ffmpeg command as the child that cancelAction stops, following its -progress output. */
static int run_child(char **argv, double expected)
{
    char line[256];
    pid_t pid = 0;
    FILE *prog = NULL;

    pthread_mutex_lock(&lock);
    if (!canceled)
        prog = spawn(argv, &pid);
    child = prog ? pid : 0;
    pthread_mutex_unlock(&lock);
    if (!prog)
        return -1;
    while (fgets(line, sizeof line, prog)) {
        if (!strncmp(line, "out_time_us=", 12) && expected > 0) {
            double pct = atof(line + 12) / 1e4 / expected;
            pthread_mutex_lock(&lock);
            progress = pct < 0 ? 0 : pct > 99 ? 99 : (int) pct;
            pthread_mutex_unlock(&lock);
        }
    }
    fclose(prog);
    pthread_mutex_lock(&lock);
    child = 0;                                  /* not yet reaped, so a late kill can't hit another process */
    pthread_mutex_unlock(&lock);
    return wait_status(pid);
}

/* Rewrites the app's command for stock ffmpeg, runs it and follows its -progress output. */
JNIEXPORT jint JNICALL Java_com_melletro_ffmpeg_NativeWrapper_run(JNIEnv *env, jobject self, jobjectArray jargv)
{
    int n = (*env)->GetArrayLength(env, jargv), i, k = 0, ni = 0, lavfi = 0, concat = 0, clear_rot = 0, status, stopped;
    char **in = calloc(n + 1, sizeof(char *)), **out = calloc(2 * n + 20, sizeof(char *));
    const char **inputs = calloc(n + 1, sizeof(char *)), *post_ss = NULL, *post_t = NULL;
    char list[] = "/tmp/videokit-XXXXXX", rotate[24];
    double expected = 0, ss = 0, t = 0;
    probe_t p;

    pthread_mutex_lock(&lock);
    running = 1;
    canceled = 0;
    progress = 0;
    pthread_mutex_unlock(&lock);

    for (i = 0; i < n; i++) {
        jstring js = (*env)->GetObjectArrayElement(env, jargv, i);
        const char *s = (*env)->GetStringUTFChars(env, js, NULL);
        in[i] = strdup(s);
        (*env)->ReleaseStringUTFChars(env, js, s);
        (*env)->DeleteLocalRef(env, js);
    }
    char *head[] = { in[0], "-nostdin", "-y", "-hide_banner", "-loglevel", "error", "-nostats", "-progress", "pipe:1" };
    for (k = 0; k < 9; k++)
        out[k] = head[k];
    for (i = 1; i < n; i++) {
        char *a = in[i];
        if (i == n - 1) {                       /* the output path: accurate seek goes just before it */
            if (post_ss) { out[k++] = "-ss"; out[k++] = (char *) post_ss; }
            if (post_t) { out[k++] = "-t"; out[k++] = (char *) post_t; }
        }
        if (i + 1 < n && !strcmp(a, "-connect")) {
            /* Concatenate the inputs that follow, through the concat demuxer. */
            int fd = mkstemp(list);
            FILE *l = fd < 0 ? NULL : fdopen(fd, "w");
            concat = 1;
            for (; i + 2 < n && !strcmp(in[i + 1], "-i"); i += 2) {
                if (l) {
                    fputs("file '", l);
                    for (const char *c = in[i + 2]; *c; c++)
                        c[0] == '\'' ? fputs("'\\''", l) : fputc(*c, l);
                    fputs("'\n", l);
                }
                inputs[ni++] = in[i + 2];
            }
            if (l)
                fclose(l);
            char *cat[] = { "-f", "concat", "-safe", "0", "-noautorotate", "-i", list };
            for (int j = 0; j < 7; j++)
                out[k++] = cat[j];
            continue;
        }
        if (i + 1 < n && (!strcmp(a, "-dss") || !strcmp(a, "-dt"))) {
            *(a[2] == 's' ? &post_ss : &post_t) = in[++i];
            *(a[2] == 's' ? &ss : &t) = parse_time(in[i]);
            continue;
        }
        if (i + 1 < n && (!strcmp(a, "-ss") || !strcmp(a, "-t")))
            *(a[1] == 's' ? &ss : &t) = parse_time(in[i + 1]);
        if (i + 1 < n && !strcmp(a, "-metadata") && !strncmp(in[i + 1], "rotate=", 7)) {
            /* Debian's 5.1 reads a stream's rotate=N counterclockwise; the app means the old clockwise tag. */
            snprintf(rotate, sizeof rotate, "rotate=%d", (360 - atoi(in[++i] + 7) % 360) % 360);
            out[k++] = "-metadata:s:v:0";
            out[k++] = rotate;
            continue;
        }
        if (i + 1 < n && !strcmp(a, "-metadata:s:v:0") && !strcmp(in[i + 1], "rotate=0"))
            clear_rot = 1;
        if (i + 1 < n && !strcmp(a, "-f"))
            lavfi = !strcmp(in[i + 1], "lavfi");
        if (i + 1 < n && !strcmp(a, "-i")) {
            out[k++] = "-noautorotate";
            if (!lavfi)
                inputs[ni++] = in[i + 1];
            lavfi = 0;
        }
        out[k++] = strcmp(a, "libfaac") ? a : "aac";
    }

    /* Expected output length: the -t/-dt value, else the input (the sum, for -connect) less the start. */
    if (t > 0)
        expected = t;
    else {
        for (i = 0; i < ni; i++)
            if (probe(inputs[i], &p) == 0)
                expected = concat ? expected + p.duration : (p.duration > expected ? p.duration : expected);
        expected -= ss;
    }

    status = run_child(out, expected);
    if (status == 0 && clear_rot) {
        /* Stock ffmpeg keeps the input's display matrix when encoding; a stream copy clears it as asked. */
        const char *o = in[n - 1], *dot = strrchr(o, '.');
        char *tmp = malloc(strlen(o) + 4);
        if (dot && strchr(dot, '/'))
            dot = NULL;
        sprintf(tmp, "%.*s.vk%s", (int) (dot ? dot - o : (long) strlen(o)), o, dot ? dot : "");
        char *re[] = { "ffmpeg", "-nostdin", "-y", "-v", "error", "-noautorotate", "-i", (char *) o, "-map", "0",
                       "-c", "copy", "-metadata:s:v:0", "rotate=0", tmp, NULL };
        if ((status = run_child(re, 0)) == 0)
            rename(tmp, o);
        else
            unlink(tmp);
        free(tmp);
    }

    pthread_mutex_lock(&lock);
    stopped = canceled;
    if (status == 0 && !stopped)
        progress = 100;
    running = canceled = 0;
    pthread_mutex_unlock(&lock);

    if (concat)
        unlink(list);
    for (i = 0; i < n; i++)
        free(in[i]);
    free(in);
    free(out);
    free(inputs);
    return stopped ? 100 : status == 0 ? 0 : status > 0 ? -status : -1;
}

JNIEXPORT jint JNICALL Java_com_melletro_ffmpeg_NativeWrapper_getProgress(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    int p = progress;
    pthread_mutex_unlock(&lock);
    return p;
}

/* libvideokit.so switches the next run's progress to audio time; ffmpeg's out_time already follows audio-only outputs. */
JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_setAudioProgress(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_cancelAction(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    if (running) {
        canceled = 1;
        if (child > 0)
            kill(child, SIGTERM);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_melletro_ffmpeg_NativeWrapper_runSystemCmd(JNIEnv *env, jobject self, jstring jcmd)
{
    const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL);
    char *argv[] = { "/bin/sh", "-c", (char *) cmd, NULL };
    posix_spawn_file_actions_t fa;
    pid_t pid;

    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    if (posix_spawn(&pid, argv[0], &fa, NULL, argv, environ) == 0)
        wait_status(pid);
    posix_spawn_file_actions_destroy(&fa);
    (*env)->ReleaseStringUTFChars(env, jcmd, cmd);
}
