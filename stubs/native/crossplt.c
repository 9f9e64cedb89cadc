/* Stand-in for the native library crossplt (com.sina.crossplt.CpltUtil): the router behind CpltUtil.invoke. It keeps the variables set by "/var/set" (flat JSON), answers "/var/get" (the device id: one made once and kept in the data dir), and keeps each "/biplog/err" error report as a line of <cache dir>/crossplt_err.log. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_VARS 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *var_names[MAX_VARS];
static char *var_values[MAX_VARS];
static int var_count = 0;
static char *cache_dir = NULL;
static char *data_dir = NULL;

static char *dup_range(const char *s, size_t n) {
    char *r = malloc(n + 1);
    memcpy(r, s, n);
    r[n] = '\0';
    return r;
}

static const char *var_get(const char *name) {
    int i;
    for (i = 0; i < var_count; i++) {
        if (strcmp(var_names[i], name) == 0) {
            return var_values[i];
        }
    }
    return NULL;
}

static void var_put(char *name, char *value) {
    int i;
    for (i = 0; i < var_count; i++) {
        if (strcmp(var_names[i], name) == 0) {
            free(name);
            free(var_values[i]);
            var_values[i] = value;
            return;
        }
    }
    if (var_count == MAX_VARS) {
        free(name);
        free(value);
        return;
    }
    var_names[var_count] = name;
    var_values[var_count] = value;
    var_count++;
}

static const char *skip_ws(const char *p) {
    while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n') {
        p++;
    }
    return p;
}

/* A JSON string at p (after its opening quote): returns its text with the escapes \" \\ \/ undone, p past the closing quote. */
static char *read_string(const char **pp) {
    const char *p = *pp;
    size_t cap = strlen(p) + 1, n = 0;
    char *out = malloc(cap);
    while (*p && *p != '"') {
        if (*p == '\\' && p[1]) {
            p++;
            switch (*p) {
            case 'n': out[n++] = '\n'; break;
            case 't': out[n++] = '\t'; break;
            case 'r': out[n++] = '\r'; break;
            case '"': case '\\': case '/': out[n++] = *p; break;
            default: out[n++] = '\\'; out[n++] = *p; break;
            }
            p++;
        } else {
            out[n++] = *p++;
        }
    }
    out[n] = '\0';
    *pp = *p ? p + 1 : p;
    return out;
}

/* "/var/set": a flat JSON object whose members become variables; anything else is ignored. */
static void set_vars(const char *json) {
    const char *p = skip_ws(json);
    if (*p != '{') {
        return;
    }
    p++;
    for (;;) {
        char *name, *value;
        p = skip_ws(p);
        if (*p != '"') {
            return;
        }
        p++;
        name = read_string(&p);
        p = skip_ws(p);
        if (*p != ':') {
            free(name);
            return;
        }
        p = skip_ws(p + 1);
        if (*p == '"') {
            p++;
            value = read_string(&p);
        } else {
            const char *start = p;
            while (*p && *p != ',' && *p != '}') {
                p++;
            }
            while (p > start && (p[-1] == ' ' || p[-1] == '\n')) {
                p--;
            }
            value = dup_range(start, p - start);
        }
        var_put(name, value);
        p = skip_ws(p);
        if (*p != ',') {
            return;
        }
        p++;
    }
}

static char *join_path(const char *dir, const char *name) {
    char *path = malloc(strlen(dir) + strlen(name) + 2);
    sprintf(path, "%s/%s", dir, name);
    return path;
}

/* The device id: kept once made, read back from the data dir, else 32 hex digits from /dev/urandom. */
static const char *device_id(void) {
    const char *id = var_get("deviceid");
    char buf[33];
    if (id != NULL) {
        return id;
    }
    buf[0] = '\0';
    if (data_dir != NULL) {
        char *path = join_path(data_dir, "crossplt_deviceid");
        FILE *f = fopen(path, "r");
        if (f != NULL) {
            if (fgets(buf, sizeof buf, f) == NULL) {
                buf[0] = '\0';
            }
            fclose(f);
        }
        free(path);
    }
    if (strlen(buf) != 32) {
        unsigned char raw[16];
        int i;
        FILE *r = fopen("/dev/urandom", "rb");
        if (r == NULL || fread(raw, 1, sizeof raw, r) != sizeof raw) {
            if (r != NULL) {
                fclose(r);
            }
            return "";
        }
        fclose(r);
        for (i = 0; i < 16; i++) {
            sprintf(buf + 2 * i, "%02x", raw[i]);
        }
        if (data_dir != NULL) {
            char *path = join_path(data_dir, "crossplt_deviceid");
            FILE *f = fopen(path, "w");
            if (f != NULL) {
                fputs(buf, f);
                fclose(f);
            }
            free(path);
        }
    }
    var_put(strdup("deviceid"), strdup(buf));
    return var_get("deviceid");
}

/* "/biplog/err": one report a line in the error log of the cache dir (stderr before the SDK is set up). */
static int log_error(const char *report) {
    FILE *f = stderr;
    char *path = NULL;
    if (cache_dir != NULL) {
        path = join_path(cache_dir, "crossplt_err.log");
        f = fopen(path, "a");
        free(path);
        if (f == NULL) {
            return -1;
        }
    }
    fprintf(f, "%s\n", report);
    if (f != stderr) {
        fclose(f);
    }
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_sina_crossplt_CpltUtil_native_1call(JNIEnv *env, jclass cls, jlong handle,
        jstring func_addr, jstring func_data, jbyteArray input_data) {
    const char *addr = func_addr ? (*env)->GetStringUTFChars(env, func_addr, NULL) : NULL;
    const char *data = func_data ? (*env)->GetStringUTFChars(env, func_data, NULL) : NULL;
    char *answer = NULL;
    int code = 0;
    jclass result_class;
    jobject result;

    pthread_mutex_lock(&lock);
    if (addr != NULL && strcmp(addr, "/var/set") == 0) {
        set_vars(data ? data : "");
    } else if (addr != NULL && strcmp(addr, "/var/get") == 0) {
        const char *value = NULL;
        if (data != NULL && strcmp(data, "deviceid") == 0) {
            value = device_id();
        } else if (data != NULL) {
            value = var_get(data);
        }
        answer = strdup(value ? value : "");
    } else if (addr != NULL && strcmp(addr, "/biplog/err") == 0) {
        code = log_error(data ? data : "");
    } else {
        code = -1;
    }
    pthread_mutex_unlock(&lock);

    if (addr != NULL) {
        (*env)->ReleaseStringUTFChars(env, func_addr, addr);
    }
    if (data != NULL) {
        (*env)->ReleaseStringUTFChars(env, func_data, data);
    }

    result_class = (*env)->FindClass(env, "com/sina/crossplt/CpltUtil$CCpltResult");
    if (result_class == NULL) {
        free(answer);
        return NULL;
    }
    result = (*env)->AllocObject(env, result_class);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, result_class, "_response_code", "I"), code);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, result_class, "_response_string", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, answer ? answer : ""));
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, result_class, "_response_data", "[B"),
            (*env)->NewByteArray(env, 0));
    free(answer);
    return result;
}

JNIEXPORT void JNICALL Java_com_sina_crossplt_CpltUtil_native_1setupSDK(JNIEnv *env, jclass cls, jobject asset,
        jstring cache, jstring data) {
    const char *c = (*env)->GetStringUTFChars(env, cache, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    pthread_mutex_lock(&lock);
    free(cache_dir);
    free(data_dir);
    cache_dir = strdup(c);
    data_dir = strdup(d);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, cache, c);
    (*env)->ReleaseStringUTFChars(env, data, d);
}
