#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (no Android SDK here) and readies the AARs:
# unpacks each AAR of the classpath, puts its classes where javac and the tests find them, writes
# R for the app and for every library package into target/generated-sources/r and the binary
# resources into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() packages=()
unpack() { # $1: classpath file, $2: where the classes go
    tr ':' '\n' < "$1" | grep '\.aar$' | while read -r aar; do
        dir=$target/aars/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        echo "$dir"
    done
}
for dir in $(unpack "$target/dependencies.txt" "$target/classes") \
           $(unpack "$target/test-dependencies.txt" "$target/test-classes"); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$extra"
