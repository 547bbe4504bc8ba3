/* Stand-in for the FMOD engine's libfmod.so and libstlport_shared.so, which are not rebuilt:
 * an empty shared library, so that ResultActivity's System.loadLibrary calls succeed. */
int voicechanger_stand_in_library;
