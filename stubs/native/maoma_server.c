/*
 * Stand-in for the vendor's native DRM library (libmaoma_server), not the real engine.
 * Splash and SongDetail load it with System.loadLibrary("maoma_server"); the pom builds this
 * file with gcc -shared -fPIC into target/native/libmaoma_server.so so that the load succeeds.
 * It holds no code: the engine's work is done by the plain Java stand-in
 * stubs/java/com/talsara/drm/xsync/xsyncmoduleJNI.java.
 */
