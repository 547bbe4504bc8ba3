#!/bin/bash
# Run by exec-maven-plugin (phase generate-sources) in the project directory, after
# maven-dependency-plugin copied the AARs to target/aar/main (compile/runtime) and target/aar/test.
# 1. unpacks each AAR and puts its classes.jar (+ libs/*.jar) on the class path
#    (target/classes or target/test-classes: Maven never puts an AAR on a class path);
# 2. runs aapt: R.java for the app and for every AAR package that has resources,
#    plus the binary resources APK that Robolectric loads;
# 3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest_pkg() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
res=() pkgs=()
for scope in main test; do
  classes=$T/classes
  if [ $scope = test ]; then classes=$T/test-classes; fi
  mkdir -p "$classes"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ $scope = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    if [ $scope = main ] && [ -s "$d/R.txt" ]; then pkgs+=("$(manifest_pkg "$d/AndroidManifest.xml")"); fi
  done
done
gen=$T/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$gen" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(manifest_pkg src/main/AndroidManifest.xml)
PROPS
