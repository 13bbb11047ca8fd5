#!/usr/bin/env bash
# Part of the build (pom.xml, generate-sources): puts the classes of the AARs that Maven fetched on
# the class path, and runs Debian's aapt over src/main/res and the AARs' res to make the R classes
# of the app and its libraries and the resources file that Robolectric reads (target/resources.ap_).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
packages=(com.obvizo.v2.commerce com.obvizo.v2.classicV3 com.obvizo.v2.payment.mercadopago com.obvizo.gbuikit com.obvizo.redux)
resdirs=(-S "$base/src/main/res")
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/aar-res" "$target/generated-sources/r"
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    dir=$target/aar/$name
    mkdir -p "$dir"
    [ -e "$dir/.unpacked" ] || unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || [ -e "$dir/AndroidManifest.xml" ]
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    classes=$target/classes
    case $package in androidx.test*) classes=$target/aar-test-classes ;; esac
    if [ ! -e "$dir/.unpacked" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        # Debian's aapt knows API 29: drop what only newer platforms define
        if [ -d "$dir/res" ]; then
            rm -rf "$target/aar-res/$name"
            mkdir -p "$target/aar-res/$name"
            cp -r "$dir/res" "$target/aar-res/$name/"
            find "$target/aar-res/$name/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
            python3 "$base/tools/aar-res-fix.py" "$target/aar-res/$name/res"
        fi
        touch "$dir/.unpacked"
    fi
    [ -d "$target/aar-res/$name/res" ] && resdirs+=(-S "$target/aar-res/$name/res")
    case $package in androidx.test*|"") ;; *) packages+=("$package") ;; esac
done
python3 "$base/tools/public-ids.py"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${resdirs[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
python3 "$base/tools/r-lstar.py" "$target/generated-sources/r"
