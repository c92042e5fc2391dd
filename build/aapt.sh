#!/bin/sh
# Unpacks the AAR dependencies (copied to target/aar-files by maven-dependency-plugin): their
# classes go to target/classes, their res/ are mended where aapt v1 cannot read them, then aapt
# compiles the app's res with theirs into R classes and the resources apk Robolectric loads.
set -e
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar
gen=$target/generated-sources/r
ids=$target/generated-ids/res
rm -rf "$unpacked" "$gen" "$ids"
mkdir -p "$unpacked" "$gen" "$ids/values" "$target/classes"
classes=$(cd "$target/classes" && pwd)

packages=""
resdirs=""
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] || continue
        abs=$(cd "$(dirname "$j")" && pwd)/$(basename "$j")
        (cd "$classes" && jar xf "$abs" && rm -rf META-INF)
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no <id> element and no format on re-declared android: attributes
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
        resdirs="$resdirs -S $dir/res"
    fi
done

# aapt v1 cannot refer to @id/x before the @+id/x that declares it: declare every id up front
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $unpacked/*/res 2>/dev/null \
        | sed 's/@+id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $resdirs -S "$ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "${packages#:}" -F "$target/resources.ap_"
