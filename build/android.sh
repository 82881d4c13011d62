#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths,
# compiles the resources with Debian's aapt into an R class per package and target/resources.ap_,
# and writes the config that tells Robolectric where the manifest and resource table are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "android.sh: needs apt packages aapt android-framework-res" >&2; exit 1; }

# 1. Unpack each AAR once; classes of compile/runtime AARs go to target/classes, test-only ones
#    to target/test-classes. The newer <id name="x"/> tag is rewritten for aapt 10.
mkdir -p "$t/aars/x" "$t/classes" "$t/test-classes"
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aars/x/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$t/aars/main/$name.aar" ]; then dest=$t/classes; else dest=$t/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
  fi
  touch "$dir/.done"
done

# 2. android:lStar (API 31) is unknown to Debian's framework-res.apk: a tiny "android" package
#    declares it under its real id.
ls=$t/aapt-lstar
mkdir -p "$ls/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$ls/AndroidManifest.xml"
cat > "$ls/res/values/lstar.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$ls/AndroidManifest.xml" -S "$ls/res" -F "$t/lstar.apk" >/dev/null 2>&1

# 3. One resource table for the app and every library; an R class for each package.
resargs=(-S "$base/src/main/res")
packages=()
for dir in "$t"/aars/x/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r" "$t/resources.ap_"; mkdir -p "$t/generated-sources/r" "$t/assets" "$t/aapt-manifest"
# Debian's framework table is API 29: service types of API 34 are dropped from aapt's copy of the
# manifest (Robolectric reads the manifest itself).
sed -E 's# android:foregroundServiceType="[^"]*"##' "$base/src/main/AndroidManifest.xml" > "$t/aapt-manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --custom-package cz.sybeno.app --extra-packages "$extra" \
  -M "$t/aapt-manifest/AndroidManifest.xml" "${resargs[@]}" -A "$t/assets" \
  -I "$framework" -I "$t/lstar.apk" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" 2>&1 | grep -v -i "entry count\|entryCount\|^warning" || true
[ -f "$t/resources.ap_" ] || { echo "android.sh: aapt failed" >&2; exit 1; }

# 4. Robolectric's binary-resources config.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=cz.sybeno.app
PROPS
