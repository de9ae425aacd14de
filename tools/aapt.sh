#!/usr/bin/env bash
# Build step run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied
# (their classes into target/classes, or target/test-classes for test ones), then makes R and the
# resource apk with aapt from src/main/res and every AAR's res/, and writes the test_config
# properties through which Robolectric finds the apk, manifest and assets.
set -euo pipefail
fw=$1
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for scope in main test; do
    [ "$scope" = main ] && out=$t/classes || out=$t/test-classes
    for a in "$t/aars/$scope"/*.aar; do
        [ -f "$a" ] || continue
        d=$t/aar/$(basename "$a" .aar)
        rm -rf "$d"
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
        if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$fw" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sollelix.ccra
PROPS
