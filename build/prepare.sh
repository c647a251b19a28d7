#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files and runs aapt over the app's
# resources and theirs: R classes for every package the code uses, and the resource
# table Robolectric reads (target/resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res_args=()
pkgs=(org.sample.widget com.ixrerex.publicactivity com.ixrerex.f2blemodule)
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
  fi
  case "$name" in
    androidx.test.*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/*" -d "$out" || [ $? -eq 11 ]; }
  done
  [ "$out" = "$T/test-classes" ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
