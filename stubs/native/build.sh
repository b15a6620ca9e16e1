#!/bin/sh
# Builds the native stand-ins into OUTDIR (default: ./build): one lib<name>.so per C file here.
# Usage: stubs/native/build.sh OUTDIR
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$DIR/build}
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$OUT"
for src in "$DIR"/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -Wno-format-truncation -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$OUT/lib$name.so" "$src" -lpthread
done
