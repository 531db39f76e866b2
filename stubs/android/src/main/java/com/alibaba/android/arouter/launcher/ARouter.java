// Stand-in for arouter-api's ARouter (its route tables come from a Gradle build plugin or from scanning the APK's
// dex files, neither of which exists here). init lists the app's activities and reads each one's @Route path from
// its class file (the annotation has CLASS retention); build(path).navigation() starts the activity of that path.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String ROUTE_DESCRIPTOR = Type.getDescriptor(Route.class);
    private static final ARouter INSTANCE = new ARouter();
    private static Application sApplication;
    /** Route path -> activity class name. */
    private static final Map<String, String> sRoutes = new HashMap<>();

    private ARouter() {
    }

    public static synchronized void init(Application application) {
        sApplication = application;
        sRoutes.clear();
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    String path = readRoutePath(application.getClassLoader(), activity.name);
                    if (path != null) {
                        sRoutes.put(path, activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot list the activities of " + application.getPackageName(), e);
        }
    }

    public static ARouter getInstance() {
        if (sApplication == null) {
            // arouter-api throws its own InitException with this message; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        // arouter-api rejects an empty path here by throwing; this stub accepts any path, and an
        // unknown path just logs and returns null in navigation.
        return new Postcard(path);
    }

    /** Starts the activity routed at postcard's path, from the application (so in a new task); null either way. */
    public Object navigation(Postcard postcard) {
        String activity = sRoutes.get(postcard.getPath());
        if (activity == null) {
            // arouter-api can pass an unmatched postcard to a registered degrade service; this
            // stub only logs.
            Log.w(TAG, "no route matches the path [" + postcard.getPath() + "]");
            return null;
        }
        Intent intent = new Intent().setClassName(sApplication, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sApplication.startActivity(intent);
        return null;
    }

    private static String readRoutePath(ClassLoader classLoader, String className) {
        final String[] path = new String[1];
        try (InputStream in = classLoader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!ROUTE_DESCRIPTOR.equals(descriptor)) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("path".equals(name)) {
                                path[0] = (String) value;
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + className, e);
        }
        return path[0];
    }
}
