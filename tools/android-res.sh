#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR into target/aar/{main,test}/*.aar.
#  1. unzips each AAR to target/aar/{main,test}/<name>/ and puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test-only AARs)
#  2. runs Debian's aapt over src/main/res + every AAR's res/ -> R.java for the app and every AAR package,
#     plus target/app.ap_ (compiled resources, for Robolectric)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: apt-get install -y aapt android-framework-res ; unzip
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: aapt, unzip or $FW missing: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

extract() {  # $1 = dir holding *.aar, $2 = class output dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract "$OUT/aar/main" "$OUT/classes"
extract "$OUT/aar/test" "$OUT/test-classes"

# aapt2-only syntax that aapt (v1) rejects ("Found tag id where item is expected"):
#   <id name="x"/>  ->  <item type="id" name="x"/>
find "$OUT/aar/main" -path '*/res/values*' -name '*.xml' -print0 \
  | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

args=(-S "$RES")                      # app first: first -S wins
pkgs=()
for d in "$OUT"/aar/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")

mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${args[@]}" \
  -I "$FW" \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$OUT/app.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/app.ap_
android_custom_package=com.peldalix.fastturbovpn
PROPS
