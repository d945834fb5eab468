/* Stand-in for the native command-word recogniser libcommand-matcher-lib (placeholder, to be written). */
#include <jni.h>
