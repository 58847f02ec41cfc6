#!/usr/bin/env bash
# Android build step that Maven has no plugin for here:
#  1. unpacks each AAR that Maven copied to target/aar-files and unzips its classes.jar (and libs/*.jar) into target/classes, which is on the compile
#     and test class paths;
#  2. links src/main/res with the AARs' res through Debian's aapt against the Android 10 framework-res.apk,
#     writing R.java for the app, its modules and each library package, and the resource apk;
#  3. writes com/android/tools/test_config.properties, which points Robolectric at that apk.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$target/generated-sources/r" "$aars"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$aars/$name" && unzip -qo "$aar" -d "$aars/$name"
done
# aapt (v1) knows <item type="id"/> but not the newer <id/> tag
find "$aars" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=(com.dorrito.lock com.dorrito.analytics com.renrimex.mjadsdk)
for dir in "$aars"/*/; do
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && unzip -qqo "$jar")
  done
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res_args+=(-S "${dir}res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "${dir}R.txt" ] && packages+=("$pkg")
done

# SmartRefreshLayout's AARs still name the old support library: give them the AndroidX names
if [ -d "$target/classes/com/scwang" ]; then python3 "$root/scripts/jetify.py" "$target/classes/com/scwang"; fi

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorrito.mrtq
PROPS
