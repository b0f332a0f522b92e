#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aar: unpacks each AAR, puts its
# classes into target/classes, then one aapt call makes R (com.transsion.gamead and each AAR package
# that has an R) and target/resources.ap_, the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res=() pkgs=() assets=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -q "$aar" -d "$d"
  if [[ -f $d/classes.jar ]]; then unzip -q -o "$d/classes.jar" -d target/classes; fi
  if [[ -d $d/res && -n $(ls -A "$d/res") ]]; then
    # aapt v1 does not know the <id> tag
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  if [[ -s $d/R.txt ]]; then pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
rm -rf target/classes/META-INF # the AARs' jar metadata, not this jar's
if [[ -d example/assets ]]; then assets=(-A example/assets); fi
aapt package -f -m --auto-add-overlay --non-constant-id -J target/generated-sources/r -F target/resources.ap_ \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${assets[@]}"
