#!/usr/bin/env bash
# Copied from the shared Android recipe; the first argument is the build folder (default target).
# Unpacks the classes of each AAR into target/classes, and links src/main/res with the AARs' resources:
# R classes for the app and each library package, and the resource APK that Robolectric loads.
set -euo pipefail
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r $t/classes/com/android/tools
res=(); pkgs=()
for a in $t/aar/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in $t/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../${d}classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 reads no <id> tags, no format on android: attributes, no attribute named twice in one
    # styleable, and no @id/ before its @+id/: rewrite those
    sed -i 's#"@id/#"@+id/#g' "$d"res/layout*/*.xml 2>/dev/null || true
    for v in "$d"res/values*/*.xml; do
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
      awk '/<declare-styleable/{delete seen} /<attr name="/{match($0,/name="[^"]*"/); n=substr($0,RSTART,RLENGTH); if ((n in seen) && $0 ~ /\/>/) next; seen[n]=1} {print}' "$v" > "$v.tmp" && mv "$v.tmp" "$v"
    done
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# com.evletra.base.R (read by AppDrawableView) is made from the same resources as the app's R
pkgs+=(com.evletra.base)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=%s\n' "$PWD/$t/resources.ap_" "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)" > $t/classes/com/android/tools/test_config.properties
