#!/usr/bin/env bash
# Unpacks the Android libraries (AARs, apklibs) that Maven copied to target/aars and target/test-aars,
# puts their classes on the class path and makes R with Debian's aapt.
set -euo pipefail
T="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
packages=com.obrinex.lib_eco_fm:lx.af
res=()

unpack() { # archive, classes dir, "main" for the app's own libraries
  local a="$1" out="$2" main="$3" d="$T/aar/$(basename "$1")"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    case "$(basename "$j")" in android-support-*) continue ;; esac
    unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$d/src" ]; then cp -r "$d/src/." "$T/generated-sources/apklib/"; fi
  [ "$main" = main ] || return 0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    local p
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages="$packages:$p"
  fi
  return 0
}

for a in "$T"/aars/*; do [ -f "$a" ] && unpack "$a" "$T/aar-classes" main; done
cp -r "$T/aar-classes/." "$T/classes/"
for a in "$T"/test-aars/*; do [ -f "$a" ] && unpack "$a" "$T/test-classes" test; done

# ViewPagerIndicator's sources against the full framework: two lines that no longer compile.
vpi="$T/generated-sources/apklib/com/viewpagerindicator"
if [ -d "$vpi" ]; then
  sed -i 's/FloatMath\./(float) Math./g; s/import android.util.FloatMath;//' "$vpi"/*.java
  sed -i 's/hasDividerBeforeChildAt(/hasIcsDividerBeforeChildAt(/g' "$vpi/IcsLinearLayout.java"
fi

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
