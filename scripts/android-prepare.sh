#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the Android libraries (AARs) that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# runs aapt over the app's and the libraries' resources to make R and the resource package,
# and writes the test config through which Robolectric finds them.
# Usage: scripts/android-prepare.sh <framework-res.apk>
set -euo pipefail
framework_res="$1"
target="$PWD/target"
unpacked="$target/aars-unpacked"
classes="$target/classes"
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$framework_res" \
    -J "$target/generated-sources/r" \
    -F "$target/txt2win.ap_" \
    --extra-packages "$extra"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/txt2win.ap_
android_custom_package=com.lanvidor.txt2win
PROPS
