#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the support AARs' classes on the class path and
# compiles src/main/res with their res into R.java and the resource APK that Robolectric loads.
# Usage: resources.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
aars=$target/aar
for a in "$aars"/main/*.aar "$aars"/test/*.aar; do
  [ -e "$a" ] && unzip -qo "$a" -d "${a%.aar}"
done
mkdir -p "$target/classes/com/android/tools" "$target/test-classes" "$target/generated-sources/r"
for d in "$aars"/main/*/; do unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'; done
for d in "$aars"/test/*/; do unzip -qo "$d/classes.jar" -d "$target/test-classes" -x 'META-INF/*'; done

res=()
pkgs=()
for d in "$aars"/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.doki.anzhi\n' "$target/resources.ap_" \
  > "$target/classes/com/android/tools/test_config.properties"
