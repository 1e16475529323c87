#!/usr/bin/env bash
# Links the resources of all unpacked AARs plus this module's own res/ into one resources APK with Debian's aapt,
# generates R.java (non-final ids) for this module's package and for every library package that has R symbols,
# and writes Robolectric's com/android/tools/test_config.properties pointing at the APK and the manifest.
# usage: android-res.sh <module dir> <build dir>   (expects <build dir>/aar/NAME/ = unpacked AARs)
set -euo pipefail
module=$1; build=$2
aars=$build/aar
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

gen=$build/generated-sources/r
out=$build/android
cfg=$build/generated-test-resources/com/android/tools
rm -rf "$gen" "$out" "$cfg"; mkdir -p "$gen" "$out" "$cfg"

res_args=()
[ -d "$module/src/main/res" ] && res_args+=(-S "$module/src/main/res")
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ]; then
    # Debian's aapt is aapt1 and knows the framework attributes of API 29 only. Fix up the unpacked copies:
    # - drop lines that use newer framework attributes (android:lStar is API 31);
    # - rewrite <id name="x"/> (aapt2 syntax) as <item name="x" type="id"/>.
    { grep -rlE 'android:lStar|<id name=' "$d/res" || true; } | xargs -r sed -i -E \
      -e '/android:lStar/d' \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$module/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$module/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$module/src/main/AndroidManifest.xml" | head -1)
PROPS
echo "android-res: $(ls "$aars" | wc -l) AARs, R for: $extra"
