#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR into target/aar/main/*.aar (compile scope) and target/aar/test/*.aar
# (runtime/test-only scope).
#  1. AAR classes.jar (+ libs/*.jar): main -> target/classes (javac's class path includes the
#     output dir), test-only -> target/aar-test-classes (surefire additionalClasspathElements).
#  2. aapt v1 compiles app res + every AAR's res against the API 29 framework-res.apk into
#     target/generated-sources/r (R.java for the app and, via --extra-packages, for each library
#     that has resources) and target/robolectric/resources.ap_ (resources.arsc + compiled xml +
#     assets) that Robolectric loads in binary-resources mode.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?builddir}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob
GEN="$OUT/generated-sources/r"; APK_DIR="$OUT/robolectric"

# Skip everything when no input changed, so a second `mvn test` does not touch R.java or
# target/classes and the compiler plugin finds nothing stale.
STAMP="$OUT/android-prep.stamp"
SIG=$( { for f in "$OUT"/aar/main/*.aar "$OUT"/aar/test/*.aar; do echo "$f $(stat -c %s "$f")"; done
         find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$0" \
              -type f -printf '%p %s %T@\n' 2>/dev/null | sort; echo "$FW"; } | md5sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$SIG" ] && [ -f "$APK_DIR/resources.ap_" ] && [ -d "$GEN" ]; then
  echo "prepare-android: inputs unchanged, skipping"; exit 0
fi
rm -f "$STAMP"

explode() { # $1 = dir holding *.aar, $2 = classes destination
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
explode "$OUT/aar/main" "$OUT/classes"
explode "$OUT/aar/test" "$OUT/aar-test-classes"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for aar in "$OUT"/aar/main/*.aar; do
  d="${aar%.aar}"
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  # only libraries with resources (non-empty R.txt) get an R class
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf "$GEN"; mkdir -p "$GEN" "$APK_DIR"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" -F "$APK_DIR/resources.ap_" \
  --extra-packages "$EXTRA"
set +x
echo "$SIG" > "$STAMP"
