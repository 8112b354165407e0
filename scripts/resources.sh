#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res/ and assets/
# to aapt) and makes R and the resources file Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/gen" "$T/test-classes/com/android/tools"
res=() assets=() pkgs=com.braveto.connector
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for a in "$T"/aar/*.aar; do
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    [ -n "$(ls -A "$d"/assets 2>/dev/null)" ] && assets+=(-A "$d"/assets)
    if [ -n "$(ls -A "$d"/res 2>/dev/null)" ]; then
        res+=(-S "$d"/res)
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" -F "$T/resources.ap_" \
    --extra-packages "$pkgs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.braveto.brirerel
P
