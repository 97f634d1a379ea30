#!/bin/sh
# Unpacks the AAR dependencies onto the class path and makes R and the resource apk with aapt.
# Usage: sh build-res.sh <build directory>
set -e
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
RES=""; PKGS=""
for aar in "$T"/aar/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar); d="$T/aar-x/$n"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes" -x "META-INF/*" >/dev/null 2>&1 || true; done
  rm -f "$aar"
done
for d in "$T"/aar-x/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
mkdir -p "$B/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES \
  -A "$B/src/main/assets" -I "$FW" --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\/ *$/d' -e '/^ *\/\*.*\*\/ *$/d' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.fennovel.hddparent
P
