#!/usr/bin/env bash
# Makes R for the app, the helper library and every AAR package that has resources, and the
# resources apk that Robolectric loads (target/resources.ap_), with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
r=${R_OUT:-target/generated-sources/r}
mkdir -p "$r"
res="-S src/main/res"
pkgs=net.velnelin.plbasiccommon
for d in target/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
assets=
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res $assets \
  --extra-packages "$pkgs" -J "$r" -F "${AP_OUT:-target/resources.ap_}"
