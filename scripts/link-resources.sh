#!/usr/bin/env bash
# Compiles and links src/main/res with Debian's aapt2. Each resource keeps the id that the
# committed R.java gives it (a --stable-ids file made from R.java); R.java stays the R class.
# Robolectric finds the linked resources through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg=com.mellafen.mobile.account
out=target/res
mkdir -p "$out" target/test-classes/com/android/tools
awk -v pkg="$pkg" '
  /static final class/ { type = $5 }
  /static final int/ { split($5, kv, "[=;]"); print pkg ":" type "/" kv[1] " = " kv[2] }
' src/main/java/com/mellafen/mobile/account/R.java > "$out/stable-ids.txt"
rm -f "$out/compiled.zip"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -o "$out/resources.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets \
  --stable-ids "$out/stable-ids.txt" "$out/compiled.zip"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$pkg
PROPS
