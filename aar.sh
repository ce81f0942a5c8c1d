#!/usr/bin/env bash
# Build step (called by pom.xml): unpacks the AARs that Maven copied to target/aar, joins their
# classes into target/classes and makes R for the app and every library with Debian's aapt.
set -euo pipefail
out=$1 gen=$2 root=$(pwd)
res=() pkgs=()
for f in "$out"/aar/*.aar; do
  d="$out/aar-x/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    # Debian's aapt knows <item type="id">, not the newer <id> tag.
    [ -d "$d/res/values" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
if [ ! -d "$out/classes/androidx/appcompat" ]; then
  for j in "$out"/aar-x/*/classes.jar "$out"/aar-x/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
  done
fi
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# Robolectric reads the app's resources from this file on the test class path.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.viddy_videoeditor
PROPS
