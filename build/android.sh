#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class path and links the app's resources with Debian's aapt.
# Run by Maven in generate-sources: bash build/android.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
  done
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    # aapt (v1) does not know three aapt2 forms that the AARs' values use.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item name="\1" type="id"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --custom-package com.renvatec.sdk.sdk_rj \
  --extra-packages "$extra" -F "$t/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar (API 31), which aapt cannot make: give it lStar's index.
for r in $(grep -rl 'ColorStateListItem_lStar' "$t/generated-sources/r"); do
  sed -i -E 's#^(\s*)public static( final)? int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static\2 int ColorStateListItem_android_lStar=\3;#' "$r"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
