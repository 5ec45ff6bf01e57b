#!/usr/bin/env bash
# Unpacks the support library AARs (their classes into target/classes) and runs aapt, which makes
# R for the app and for every AAR package that has resources, and the resource apk Robolectric reads.
set -e
framework_res="$1"
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r
res_args=()
packages=()
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path alone.
mkdir -p target/test-classes
for aar in target/aar-test-files/*.aar; do
    if [ ! -f "target/aar-files/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > target/test-aar.jar && unzip -q -o target/test-aar.jar -d target/test-classes
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework_res" \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
