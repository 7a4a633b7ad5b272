#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/aar-classes, and aapt
# links their resources with the app's into R.java (target/generated-sources/r) and target/resources.apk.
set -eu
cd "$(dirname "$0")/target"
rm -rf aar aar-classes generated-sources/r
mkdir -p aar aar-classes generated-sources/r
res=() packages=tech.velnolio.qutar
for file in aars/*.aar; do
  dir=aar/$(basename "$file" .aar)
  unzip -qo "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d aar-classes; fi
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  fi
  if [ -d "$dir/assets" ]; then res+=(-A "$dir/assets"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$packages" -F resources.apk
