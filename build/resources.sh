#!/usr/bin/env bash
# Packs the app's manifest, res and assets with Debian's aapt (aapt1), together with the
# resources of every aar that Maven resolved, for Robolectric to load. Also unpacks each aar's
# classes into target/classes and writes the libraries' R classes into target/generated-sources/r.
# The committed R.java stays the app's R: res/values/public.xml pins its ids.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=(-S "$top/src/main/res")
packages=()
IFS=":" read -r -a aars < "$out/aars.txt" || true
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # What aapt1 rejects in the libraries' resources, rewritten in the unpacked copy.
        rm -rf "$dir/res/color-v31" "$dir/res/values-v31"
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
            s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
            s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
            s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
            s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="$1" type="dimen">$2</item>#g;
        ' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A "$top/src/main/assets" \
    -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"
# The app's own R is the committed one.
rm -rf "$out/generated-sources/r/melnedex"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=melnedex.technologies.greetingstoyou
EOF
