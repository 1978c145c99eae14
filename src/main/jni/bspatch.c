/*
 * Native side of com.priravan.market.util.BSDiff: applies a BSDIFF40 patch.
 *
 * A patch is a 32-byte header ("BSDIFF40", the compressed lengths of the control and diff
 * blocks, the size of the new file), then three bzip2 streams: control triples (x, y, z),
 * diff bytes and extra bytes. For each triple, x diff bytes are added to the old file's bytes,
 * y extra bytes are copied as they are, and the old position moves on by z.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Numbers are 8 bytes, little-endian, with the sign in the top bit. */
static long long read_offset(const unsigned char *buf) {
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--) {
		y = y * 256 + buf[i];
	}
	return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_file(const char *path, long *size) {
	FILE *f = fopen(path, "rb");
	unsigned char *data;
	if (f == NULL) return NULL;
	if (fseek(f, 0, SEEK_END) != 0 || (*size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
		fclose(f);
		return NULL;
	}
	data = malloc(*size + 1);
	if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

/* Reads exactly len bytes from one bzip2 stream; 0 on success. */
static int read_stream(bz_stream *s, unsigned char *out, long len) {
	int ret;
	if (len == 0) return 0;
	s->next_out = (char *) out;
	s->avail_out = (unsigned int) len;
	while (s->avail_out > 0) {
		ret = BZ2_bzDecompress(s);
		if (ret == BZ_STREAM_END) break;
		if (ret != BZ_OK) return -1;
		if (s->avail_in == 0) return -1;
	}
	return s->avail_out == 0 ? 0 : -1;
}

static int open_stream(bz_stream *s, unsigned char *data, long len) {
	memset(s, 0, sizeof(*s));
	if (BZ2_bzDecompressInit(s, 0, 0) != BZ_OK) return -1;
	s->next_in = (char *) data;
	s->avail_in = (unsigned int) len;
	return 0;
}

static const char *apply(const char *old_path, const char *new_path, const char *patch_path) {
	long old_size = 0, patch_size = 0;
	long long ctrl_len, diff_len, new_size, old_pos = 0, new_pos = 0, ctrl[3];
	unsigned char *old_data = NULL, *patch = NULL, *new_data = NULL, buf[8];
	bz_stream ctrl_s, diff_s, extra_s;
	const char *error = NULL;
	FILE *out;
	int i;
	long long k;

	patch = read_file(patch_path, &patch_size);
	if (patch == NULL) return "cannot read the patch";
	if (patch_size < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
		free(patch);
		return "not a BSDIFF40 patch";
	}
	ctrl_len = read_offset(patch + 8);
	diff_len = read_offset(patch + 16);
	new_size = read_offset(patch + 24);
	if (ctrl_len < 0 || diff_len < 0 || new_size < 0 || 32 + ctrl_len + diff_len > patch_size) {
		free(patch);
		return "corrupt patch header";
	}
	old_data = read_file(old_path, &old_size);
	if (old_data == NULL) {
		free(patch);
		return "cannot read the old file";
	}
	new_data = malloc(new_size + 1);
	if (new_data == NULL) {
		free(patch);
		free(old_data);
		return "out of memory";
	}
	open_stream(&ctrl_s, patch + 32, ctrl_len);
	open_stream(&diff_s, patch + 32 + ctrl_len, diff_len);
	open_stream(&extra_s, patch + 32 + ctrl_len + diff_len, patch_size - 32 - ctrl_len - diff_len);

	while (error == NULL && new_pos < new_size) {
		for (i = 0; i < 3; i++) {
			if (read_stream(&ctrl_s, buf, 8) != 0) {
				error = "corrupt control block";
				break;
			}
			ctrl[i] = read_offset(buf);
		}
		if (error != NULL) break;
		if (ctrl[0] < 0 || ctrl[1] < 0 || new_pos + ctrl[0] + ctrl[1] > new_size) {
			error = "corrupt control block";
			break;
		}
		if (read_stream(&diff_s, new_data + new_pos, ctrl[0]) != 0) {
			error = "corrupt diff block";
			break;
		}
		for (k = 0; k < ctrl[0]; k++) {
			if (old_pos + k >= 0 && old_pos + k < old_size) {
				new_data[new_pos + k] += old_data[old_pos + k];
			}
		}
		new_pos += ctrl[0];
		old_pos += ctrl[0];
		if (read_stream(&extra_s, new_data + new_pos, ctrl[1]) != 0) {
			error = "corrupt extra block";
			break;
		}
		new_pos += ctrl[1];
		old_pos += ctrl[2];
	}
	BZ2_bzDecompressEnd(&ctrl_s);
	BZ2_bzDecompressEnd(&diff_s);
	BZ2_bzDecompressEnd(&extra_s);

	if (error == NULL) {
		out = fopen(new_path, "wb");
		if (out == NULL) {
			error = "cannot write the new file";
		} else {
			if (fwrite(new_data, 1, new_size, out) != (size_t) new_size) error = "cannot write the new file";
			if (fclose(out) != 0) error = "cannot write the new file";
		}
	}
	free(patch);
	free(old_data);
	free(new_data);
	return error;
}

JNIEXPORT jint JNICALL Java_com_priravan_market_util_BSDiff_bspatch(JNIEnv *env, jclass cls, jobjectArray args) {
	const char *paths[3];
	jstring strings[3];
	const char *error;
	int i;

	if (args == NULL || (*env)->GetArrayLength(env, args) < 3) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
				"bspatch needs old file, new file and patch file");
		return -1;
	}
	for (i = 0; i < 3; i++) {
		strings[i] = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		paths[i] = strings[i] == NULL ? NULL : (*env)->GetStringUTFChars(env, strings[i], NULL);
	}
	if (paths[0] == NULL || paths[1] == NULL || paths[2] == NULL) {
		error = "a path is null";
	} else {
		error = apply(paths[0], paths[1], paths[2]);
	}
	for (i = 0; i < 3; i++) {
		if (paths[i] != NULL) (*env)->ReleaseStringUTFChars(env, strings[i], paths[i]);
	}
	if (error != NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), error);
		return -1;
	}
	return 0;
}
