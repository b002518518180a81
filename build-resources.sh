#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to <build dir>/aars, puts their classes on the
# class path and packages the app's resources with theirs through Debian's aapt; writes one R
# class per library package that has resources.
set -euo pipefail
build=${1:-target}
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/generated-sources/r" "$build/aar"
res_args=()
packages=()
for aar in "$build"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$build/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes" 
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to the test class path.
for aar in "$build"/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$build/aars/$(basename "$aar")" ] || continue
  dir="$build/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" "$build/test-classes"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/test-classes" 
done
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -F "$build/resources.ap_"
for package in "${packages[@]}"; do
  out="$build/generated-sources/r/${package//.//}"
  mkdir -p "$out"
  aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I "$framework" --custom-package "$package" --non-constant-id -J "$out"
done
