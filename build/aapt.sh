#!/bin/sh
# Unzips the AARs in target/aars (classes to target/aar-classes); Debian's aapt makes the library's
# R, then over the host's manifest the AARs' R classes and the resource APK that Robolectric reads.
set -e
cd target
rm -rf aar aar-classes && mkdir -p aar aar-classes test-classes/com/android/tools
S= P=
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d aar-classes; fi
    done
    if [ -d "$d/res" ]; then
        S="$S -S $d/res"
        # aapt v1 rejects the <id name=".."/> shorthand.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
A="aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S"
mkdir -p generated-sources/r generated-test-sources/r
$A -M ../src/main/AndroidManifest.xml -J generated-sources/r
$A -M ../example/AndroidManifest.xml --extra-packages "${P#:}" -J generated-test-sources/r -F resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(cd ../example && pwd)/AndroidManifest.xml" \
    "$(pwd)/resources.apk" > test-classes/com/android/tools/test_config.properties
