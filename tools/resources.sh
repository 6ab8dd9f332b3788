#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to $1/aar, puts their classes into $1/classes, and makes the R
# classes and the resource package with Debian's aapt. It also writes Robolectric's
# test_config.properties, which points at that package, the manifest and the assets.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

res=(-S "$base/src/main/res")
packages=com.prinetix.lib
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
while read -r aar; do
    # one folder per group and artifact: some artifacts share a file name
    dir="$target/aar-unpacked/${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$target/aar/$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done < <(cd "$target/aar" && find . -name '*.aar' | sed 's|^\./||' | sort)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --custom-package com.calvilor.sylario \
    --extra-packages "$packages" -F "$target/sylario.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/sylario.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.calvilor.sylario
PROPS
