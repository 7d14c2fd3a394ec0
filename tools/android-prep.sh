#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project's base directory.
# 1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/main and target/aar/test,
#    and puts their classes.jar contents into target/classes and target/test-classes.
# 2. Runs Debian's aapt over src/main/res plus every AAR's res/: writes R.java for the app's
#    package, for $1 (colon-separated extra packages) and for every AAR package that has
#    resources, and the resource APK target/resources.ap_ that Robolectric loads.
set -eu
extra="$1"
framework=/usr/share/android-framework-res/framework-res.apk
top=$(pwd)
for scope in main test; do
  [ -d "target/aar/$scope" ] || continue
  if [ "$scope" = main ]; then out=target/classes; else out=target/test-classes; fi
  mkdir -p "$out"
  for aar in "target/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$top/$aar" classes.jar res AndroidManifest.xml R.txt)
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$top/$d/classes.jar")
    # an AAR with a non-empty R.txt has code that references its own R class
    if [ "$scope" = main ] && [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      extra="$extra:$pkg"
    fi
  done
done
res_dirs="-S src/main/res"
for r in target/aar/main/*/res; do [ -d "$r" ] && res_dirs="$res_dirs -S $r"; done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p target/generated-sources/aapt
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" $res_dirs $assets \
  --extra-packages "${extra#:}" \
  -J target/generated-sources/aapt -F target/resources.ap_
