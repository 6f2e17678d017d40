#!/bin/sh
# Android build steps Maven has no plugin for here: puts the classes of each AAR that
# copy-dependencies left in target/aars on the class paths (target/classes), makes the AIDL
# interfaces with Debian's aidl, and R plus target/resources.apk (read by Robolectric) with
# Debian's aapt from src/main/res and the AARs' resources.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/android $T/generated-sources/aidl
RES=""
PKGS=""
for aar in $T/aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
for f in $(find src/main/aidl -name '*.aidl'); do
    aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/android -F $T/resources.apk
