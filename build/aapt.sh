#!/usr/bin/env bash
# Makes R (the app's and each AAR's package) into $1/generated-sources/r and the resource
# package $1/app.ap_ that Robolectric loads, with Debian's aapt against Debian's framework-res.
set -euo pipefail
out=${1:-target}
res=(-S src/main/res); pkgs=()
for dir in "$out"/aar/main/*/; do
    [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ] || continue
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
