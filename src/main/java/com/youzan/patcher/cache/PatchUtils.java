/*
 * Static helpers for the patch cache: MD5 hashing, file copying, directory preparation, app
 * version lookup and jar signature checking. verifyJarSignature opens the patch as a jar and reads
 * classes.dex fully through drainEntry so that its certificates become available. It then passes
 * those certificates to verifyCertificates, which tests them against the public key of the app's
 * first signing certificate from getAppPublicKey. Most failures are logged or printed and come
 * back as null, false or -1 rather than being thrown.
 */
package com.youzan.patcher.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class PatchUtils {

    /**
     * 获取文件的md5
     */
    public static String computeFileMd5(File file) {
        // Returns null for a missing path or a directory, and also on any digest or read error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            // Getting the digest, opening the stream and reading all happen in one try block, so a
            // missing MD5 provider and an I/O error both give null.
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The digest bytes are read as a signed two's-complement number and printed in
            // decimal, so a digest whose top bit is set yields a negative string and leading zero
            // bytes add no padding. Changing this format would make new values unequal to MD5s
            // already saved in PatchConfig.
            BigInteger bigInt = new BigInteger(digest.digest());
            return bigInt.toString();
        } catch (Exception e) {
            Log.e("YZ-PATCHER", "generateFileMD5", e);
            return null;
        } finally {
            // The stream is closed even when hashing fails; a close error is logged and does not
            // change the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("YZ-PATCHER", "generateFileMD5", e);
                }
            }
        }
    }

    /**
     * Returns false when the source is missing or is not a regular file, or on an I/O error; an
     * existing destination is overwritten. Both streams are closed in finally, and close errors
     * are ignored.
     */
    public static boolean copyFile(File from, File to) {
        if (from.exists() && from.isFile()) {
            InputStream in = null;
            OutputStream out = null;

            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文件夹存在,没有文件的时候返回正常.
     */
    public static boolean prepareDirectory(File path) {
        // Returns true when the directory already exists or was just created.
        if (path.isFile() && !path.delete()) {
            return false;
        }
        return path.exists() || path.mkdirs();
    }

    /**
     * Returns true only when classes.dex exists in the jar, has certificates after being read, and
     * one of them verifies against the app's key. Any exception or error yields false.
     */
    public static boolean verifyJarSignature(@NonNull Context context, File patchFile) {
        JarFile jf = null;
        boolean result;
        try {
            jf = new JarFile(patchFile);
            JarEntry je = jf.getJarEntry("classes.dex");
            if (je != null) {
                // entry must be fully read before its certificates are available
                drainEntry(jf, je);
                Certificate[] certs = je.getCertificates();
                // getCertificates gives null for an entry that is not signed.
                if (certs == null) {
                    result = false;
                } else {
                    result = verifyCertificates(context, patchFile, certs);
                }
            } else {
                result = false;
            }
        } catch (IOException e) {
            Log.e("YZ-PATCHER", patchFile.getAbsolutePath(), e);
            result = false;
        } catch (Throwable e) {
            Log.e("YZ-PATCHER", patchFile.getAbsolutePath(), e);
            result = false;
        } finally {
            if (jf != null) {
                try {
                    jf.close();
                } catch (IOException e) {
                    Log.e("YZ-PATCHER", patchFile.getAbsolutePath(), e);
                }
            }
        }
        return result;
    }

    private static void drainEntry(JarFile jarFile, JarEntry jarEntry) throws IOException {
        InputStream is = null;

        try {
            is = jarFile.getInputStream(jarEntry);
            byte[] buffer = new byte[8192];
            // The bytes are thrown away; the loop stops at end of stream, when read returns -1.
            while (is.read(buffer) > 0) {
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private static boolean verifyCertificates(Context context, File patchFile, Certificate[] certs) {
        boolean ret = false;
        // getAppPublicKey returns null when the package or its certificate cannot be read.
        PublicKey pk = getAppPublicKey(context);
        if (certs.length > 0) {
            // Tries the certificates from last to first and stops at the first whose signature
            // verifies with pk. Each failure is logged and the next lower index is tried, e.g.
            // with three certificates it tries index 2, then 1, then 0. An empty array returns
            // false.
            int i = certs.length - 1;

            while (true) {
                if (i < 0) {
                    break;
                }

                try {
                    certs[i].verify(pk);
                    ret = true;
                    break;
                } catch (Exception e) {
                    Log.e("YZ-PATCHER", patchFile.getAbsolutePath(), e);
                    --i;
                }
            }
        }
        return ret;
    }

    private static PublicKey getAppPublicKey(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the app's first signature is used; its bytes are parsed as an X.509 certificate
            // to obtain the public key.
            return ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(packageInfo.signatures[0].toByteArray()))).getPublicKey();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("YZ-PATCHER", "getAppPublicKey", e);
        } catch (CertificateException e) {
            Log.e("YZ-PATCHER", "getAppPublicKey", e);
        }
        return null;
    }

    public static int getVersionCode(@NonNull Context context) {
        try {
            // Returns -1 when the package info cannot be read; CachedPatch stores whatever value
            // comes back as the patch's version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

}
