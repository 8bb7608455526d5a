#!/usr/bin/env bash
# Android step of the Maven build (pom.xml binds it to generate-sources).
#
#   android-prepare.sh BASEDIR BUILD_DIR LOCAL_REPO      (env JETIFIER_CP: Jetifier's class path)
#
# Input: three files written just before by maven-dependency-plugin:build-classpath, each a
# ':'-separated list of the resolved .aar files, in Maven's class-path order:
#   BUILD_DIR/android/aar-compile.txt  (scopes compile, provided, system)
#   BUILD_DIR/android/aar-runtime.txt  (scopes compile, runtime)
#   BUILD_DIR/android/aar-test.txt     (all scopes)
#
# It then
#  1. rewrites AARs still built on android.support.* to AndroidX (scripts/Jetify.java)
#  2. unpacks every AAR into BUILD_DIR/android/aar/<group>_<artifact>_<version>/ and makes the
#     few aapt2-only forms in its res/ readable by aapt v1
#  3. explodes classes.jar and libs/*.jar of main-scope AARs into BUILD_DIR/classes, of
#     test-only AARs into BUILD_DIR/test-classes: javac (main and test) and surefire see them
#     with no class-path plugin trick
#  4. runs aapt once over the app's res and every AAR's res: R.java for the app package and
#     for each library package (--extra-packages), and the resource APK with the manifest
#  5. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail

usage="usage: android-prepare.sh BASEDIR BUILD_DIR LOCAL_REPO"
BASEDIR=${1:?$usage}
OUT=${2:?$usage}
LOCAL_REPO=${3:?$usage}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

bash "$BASEDIR/scripts/ensure-android-tools.sh"

WORK=$OUT/android
AARS=$WORK/aar
GEN=$OUT/generated-sources/aapt
TESTRES=$OUT/generated-test-resources/android
APK=$WORK/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
mkdir -p "$AARS" "$TESTRES/com/android/tools" "$OUT/classes" "$OUT/test-classes"

split() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }   # the files end without a newline

# main = compile ∪ runtime (in class-path order); test-only = test − main
mapfile -t MAIN < <( { split "$WORK/aar-runtime.txt"; split "$WORK/aar-compile.txt"; } | awk '!seen[$0]++')
mapfile -t TEST_ONLY < <(split "$WORK/aar-test.txt" | grep -vxF -f <(printf '%s\n' "${MAIN[@]}" "") || true)

# ---- 1. Jetifier: original AAR -> AndroidX copy, for those that need it
declare -A JETIFIED=()
if [ -n "${JETIFIER_CP:-}" ]; then
  while IFS='=' read -r from to; do JETIFIED[$from]=$to; done < <(
    java -cp "$JETIFIER_CP" "$BASEDIR/scripts/Jetify.java" "$WORK/jetified" "${MAIN[@]}" "${TEST_ONLY[@]}")
else
  echo "android-prepare: JETIFIER_CP is not set: AARs are not jetified" >&2
fi

# LOCAL_REPO/androidx/appcompat/appcompat/1.3.1/appcompat-1.3.1.aar
#   -> AARS/androidx.appcompat_appcompat_1.3.1
dir_for() {
  local rel=${1#"$LOCAL_REPO"/}
  rel=$(dirname "$rel")
  local ver=${rel##*/}; rel=${rel%/*}
  local art=${rel##*/}; local grp=${rel%/*}
  echo "$AARS/${grp//\//.}_${art}_${ver}"
}

# AAR res/ is source XML written for aapt2; turn the few aapt2-only forms into what aapt v1 reads:
#  - <id name="x"/> in values (lifecycle, savedstate)     -> <item type="id" name="x"/>
#  - <attr name="android:foo" format=".."/> in a declare-styleable (constraintlayout 2):
#    aapt1 takes the format as a second definition of android:foo  -> drop the format
#  - @id/x used above the @+id/x that defines it (material) -> @+id/x
sanitize_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id(\s+name="[^"]+")\s*/>}{<item type="id"$1/>}g;
      s{<id(\s+name="[^"]+")\s*>\s*</id>}{<item type="id"$1/>}g;
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]+")}{$1$2}g;
      s{(<attr\b[^>]*?\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"}{$1}g;'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
}

# ---- 2 + 3. unpack (once per version) and explode the jars into the given class directory
explode() {
  local aar=$1 classes=$2 d j src stamp
  d=$(dir_for "$aar")
  src=${JETIFIED[$aar]:-$aar}
  if [ ! -f "$d/.unpacked" ] || [ "$src" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$src" -d "$d"
    if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
    touch "$d/.unpacked"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    stamp="$classes/.aar-stamps/$(basename "$d")-$(basename "$j")"
    if [ ! -f "$stamp" ] || [ "$j" -nt "$stamp" ]; then
      unzip -q -o "$j" -d "$classes"
      rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
      mkdir -p "$classes/.aar-stamps"; touch "$stamp"
    fi
  done
}
for aar in "${MAIN[@]}"; do explode "$aar" "$OUT/classes"; done
for aar in ${TEST_ONLY[@]+"${TEST_ONLY[@]}"}; do explode "$aar" "$OUT/test-classes"; done

# ---- 4. aapt: app res first (highest priority), then libraries in class-path order
RES_ARGS=(-S "$BASEDIR/src/main/res")
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS+=(-A "$BASEDIR/src/main/assets")
PACKAGES=()
for aar in "${MAIN[@]}"; do
  d=$(dir_for "$aar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    # its code uses its own R class: give it one (aapt writes every id into each)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
# the app's own second R package(s) (env APP_R_PACKAGES, ':'-separated) get one too
PACKAGES+=($(tr ':' ' ' <<<"${APP_R_PACKAGES:-}"))
EXTRA=$(printf '%s\n' ${PACKAGES[@]+"${PACKAGES[@]}"} | grep -vxF "$APP_PKG" | awk 'NF && !seen[$0]++' | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
LOG=$WORK/aapt.log
if ! aapt package -f -m \
      --auto-add-overlay \
      --no-version-vectors \
      -M "$MANIFEST" \
      -I "$FRAMEWORK_RES" \
      "${RES_ARGS[@]}" \
      ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
      -J "$GEN" \
      ${EXTRA:+--extra-packages "$EXTRA"} \
      -F "$APK" >"$LOG" 2>&1; then
  echo "android-prepare: aapt failed; its errors (all output in $LOG):" >&2
  grep -v -i "warning" "$LOG" | sed '/^$/d' | head -n 60 >&2
  exit 1
fi

# ---- 5. Robolectric's build-system API, binary resources. The keys that
# org.robolectric.internal.DefaultManifestFactory reads in 4.18.1:
cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
