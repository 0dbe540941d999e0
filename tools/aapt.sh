#!/usr/bin/env bash
# Unpacks the resolved AARs (listed by maven-dependency-plugin) onto the class paths and runs Debian's
# aapt once: R for the app and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
res=(-S src/main/res); pkgs=()
unpack() { # aar, class dir, [files left out]
  local d=$t/aar/$(basename "$1" .aar)
  if [[ ! -d $d ]]; then mkdir -p "$d" && unzip -qo "$1" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" ${3:+-x "$3"} -d "$2" 2>/dev/null; done
  echo "$d"
}
main=$(tr ':' '\n' < $t/aars-main.txt)
for a in $main; do
  d=$(unpack "$a" $t/classes)
  [[ -d $d/res ]] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for a in $(tr ':' '\n' < $t/aars-test.txt); do
  grep -qxF "$a" <<< "$main" || unpack "$a" $t/test-classes "META-INF/*.kotlin_module" > /dev/null
done
# Resources unchanged since the last run: R and the resource apk stand.
[[ -f $t/resources.ap_ && -z $(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $t/resources.ap_ 2>/dev/null | head -1) ]] && exit 0
assets=(); [[ -d src/main/assets ]] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" "${assets[@]}" \
  --custom-package ink.aizs.apps.qsvip --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
