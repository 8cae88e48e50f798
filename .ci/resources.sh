#!/bin/sh
# Unpacks the androidx AARs (classes onto the class path, res beside them) and runs aapt once:
# R for the app and the AARs' packages, and the resource package Robolectric reads.
set -e
base="$1"; target="$2"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/aar-res"
resargs=""; pkgs=""
for aar in "$target"/aar/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g; s#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
    resargs="$resargs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resargs \
  ${pkgs:+--extra-packages $pkgs} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
