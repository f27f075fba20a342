#!/usr/bin/env bash
# Run by Maven: unpacks the AARs into target/classes and packs all resources with aapt.
set -euo pipefail
cap=node_modules/@capacitor/android/capacitor/src/main
cd target
rm -rf aars assets r && mkdir aars assets r
res=() pkgs=()
for aar in dependency/*.aar; do
  d=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d classes; done
  v=$d/res/values/values.xml # aapt 10 knows no <id> tag and no android:lStar (API 31)
  [ -f "$v" ] && sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' "$v"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
cp -r "../$cap/assets/." ../src/main/assets/. assets/
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S "../$cap/res" "${res[@]}" \
  -A assets -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk \
  --custom-package com.getcapacitor.android --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
