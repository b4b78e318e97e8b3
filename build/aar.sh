#!/usr/bin/env bash
# Puts the unpacked AARs (target/aar, from maven-dependency-plugin) to work: their classes.jar onto
# the class path (target/classes; the test-only ones into target/test-classes), their res/ to aapt,
# which makes R for the app and each library package and the resource table Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  name=$(basename "$a" .aar)
  d=$t/aar/$name/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  out=$t/classes
  case $name in monitor-*|espresso-*) out=$t/test-classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d $out 2>/dev/null || true
  done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && [ $out = $t/classes ]; then
    res+=(-S "$d"res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$extra" -I "$framework" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=pl.briravex.app
PROPS
