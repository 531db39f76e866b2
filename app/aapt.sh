#!/usr/bin/env bash
# Build step of app/: Debian's aapt compiles src/main/res with the libraries' res (libs/target/aars) into
# target/resources.ap_, and writes R.java for the app, each library and the foreign R packages the code imports,
# plus the test_config.properties through which Robolectric finds the resources and the manifest.
set -euo pipefail
cd "$(dirname "$0")"
main=$PWD/../src/main
gen=target/generated-sources/r
mkdir -p "$gen" target/test-config/com/android/tools
args=() pkgs=com.jallevio.hshz.component_video:com.jallevio.hshz.component_umeng:com.ysnows.page
for aar in ../libs/target/aars/*/; do
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=":$pkg"
done
[ -d "$main/assets" ] && args+=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" -F target/resources.ap_
cat > target/test-config/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.jallevio.hshz
EOP
