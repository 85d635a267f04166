#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, and aapt makes
# the R classes (the app's, com.valtavo.vpnlib's and each AAR's) and the resources apk that Robolectric reads.
set -e
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/aar" "$target/test-classes/com/android/tools"
pkgs=com.valtavo.vpnlib
res=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  pkgs=$pkgs:$pkg
  res+=(-S "$dir/res")
  # aapt 1 refuses a format on android: attrs, <id/> in values, and enum or flag attrs defined twice
  for values in "$dir"/res/values*/*.xml; do
    sed -i -E -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/' "$values"
    case $pkg in android.support.*) sed -i -E -e '/<(enum|flag) name=/d' -e 's/ format="(enum|flag)"//g' "$values" ;; esac
  done
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" -J "$gen" \
  --extra-packages "$pkgs" -S "$root/src/main/res" "${res[@]}" "${assets[@]}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$root/src/main/AndroidManifest.xml" \
  "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
