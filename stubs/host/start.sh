#!/bin/sh
# The start: builds, then runs the console host (UnityHost) on this shell's standard input.
# BUILD_DIR picks another build folder (default target); extra arguments go to mvn.
# java.io is opened for Robolectric's ParcelFileDescriptor (the gallery provider's bytes).
set -e
cd "$(dirname "$0")/../.."
B="${BUILD_DIR:-$PWD/target}"
mvn -q -B -Dbuild.dir="$B" "$@" test-compile dependency:build-classpath -Dmdep.outputFile="$B/host.cp" </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Djava.library.path="$B/native" \
    -cp "$B/test-classes:$B/classes:$(cat "$B/host.cp")" stubs.host.UnityHost
